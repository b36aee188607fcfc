/*
 * Describes Czech for TextConverter with an ISO-8859-2 charset, no natural ordering and a set of
 * parallel 41-entry letter tables. The inherited loaded flag selects what is reported. Before
 * loading, it returns its own accented alphabet and skip order; afterwards it returns the parent's
 * alphabet and the 26 plain letters.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class CzechLanguage extends TextConverter {
	private static final String[] sectionNames = { "v\u00fdslovnost", "d\u011blen\u00ed", "p\u0159edchoz\u00ed/n\u00e1sleduj\u00edc\u00ed", "etymologie", "p\u0159eklady" };
	@Override
	public int getLanguageId() {
		return LanguageIds.CZECH;
	}
	@Override
	public String getSiteCode() {
		return "cs";
	}
	@Override
	public String getLocaleText() {
		return null;
	}
	@Override
	public String getSiteName() {
		return "\u010de\u0161tina";
	}
	@Override
	public String getCharsetName() {
		return "ISO-8859-2";
	}
	@Override
	public boolean usesNaturalOrder() {
		return false;
	}
	@Override
	public boolean isAllowedType(int type) {
		return AppTypes.isClassicType(type) || AppTypes.isCoreType(type);
	}
	@Override
	public int getVariantCount() {
		return 7;
	}
	private static String alphabetMarked = "a\u00e1bc\u010dd\u010fe\u00e9\u011bfghi\u00edjklmn\u0148o\u00f3pqr\u0159s\u0161t\u0165u\u00fa\u016fvwxy\u00fdz\u017e";
	/**
	 * Holds the same 41 letters as alphabetMarked in a different order. alphabetBytes has one byte
	 * per position of this string, with ASCII letters at matching indexes, and alphabetPlain is
	 * this string with the accented letters removed.
	 */
	private static String alphabetAlt = "oenavltim\u00edrupskdhc\u00e1zjy\u0159\u00fd\u011b\u0161\u00e9b\u010d\u017e\u016fgf\u0148\u00fax\u0165\u00f3\u010fwq";
	private static String alphabetPlain = "oenavltimrupskdhczjybgfxwq";
	private static byte[] alphabetBytes = {(byte)'o', (byte)'e', (byte)'n', (byte)'a', (byte)'v', (byte)'l', (byte)'t', (byte)'i', (byte)'m', -19, (byte)'r', (byte)'u', (byte)'p', (byte)'s', (byte)'k', (byte)'d', (byte)'h', (byte)'c', -31, (byte)'z', (byte)'j', (byte)'y', -8, -3, -20, -71, -23, (byte)'b', -24, -66, -7, (byte)'g', (byte)'f', -14, -6, (byte)'x', -69, -13, -17, (byte)'w', (byte)'q'};
	/**
	 * Contains each index from 0 to 40 exactly once, so it is a permutation over the 41 positions
	 * of the byte and letter tables.
	 */
	private static byte[] alphabetOrder = {21, 7, 19, 0, 33, 17, 28, 13, 18, 14, 24, 30, 23, 26, 16, 5, 12, 3, 1, 38, 15, 36, 25, 37, 9, 27, 8, 2, 4, 39, 32, 11, 10, 20, 31, 35, 29, 22, 6, 34, 40};
	/**
	 * Exposed through getBlockedText as a string, whereas DanishLanguage and LatvianLanguage
	 * expose their blocked letters through getBlockedChars.
	 */
	private static String extraLetters = "qw";
	@Override
	public String getBlockedText() {
		return extraLetters;
	}
	@Override
	public String getSkipText() {
		return loaded ? alphabetPlain : alphabetAlt;
	}
	@Override
	public byte[] getSourceBytes() {
		return alphabetBytes;
	}
	@Override
	public String getSourceAlphabet() {
		return loaded ? super.getSourceAlphabet() : alphabetMarked;
	}
	@Override
	public byte[] getTargetBytes() {
		return alphabetOrder;
	}
	@Override
	public String getSpecialChars() {
		return "AKOELRNTSIVP\u00c1BMDU\u00cdCH\u010cY\u0160\u00dd\u0158JZ\u017d\u011a\u00c9GF\u016e\u0147\u010e\u00d3X\u0164\u00da";
	}

}
