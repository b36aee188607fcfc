/*
 * Describes Latvian for TextConverter with an ISO-8859-4 charset and 37-entry letter tables: 33
 * letters followed by q, w, x and y, which are also the blocked chars. Before the inherited loaded
 * flag is set, it reports its own accented alphabet and skip order; afterwards it reports the
 * parent's alphabet and the 26 plain letters.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class LatvianLanguage extends TextConverter {
	@Override
	public int getLanguageId() {
		return LanguageIds.LATVIAN;
	}
	@Override
	public String getSiteCode() {
		return "lv";
	}
	@Override
	public String getSiteName() {
		return "Latvie\u0161u";
	}
	@Override
	public String getCharsetName() {
		return "ISO-8859-4";
	}
	@Override
	public boolean usesNaturalOrder() {
		return false;
	}
	@Override
	public boolean isAllowedType(int type) {
		return AppTypes.isClassicType(type) || type == 1 || type == 33;
	}
	@Override
	public int getVariantCount() {
		return 46;
	}
	private static String alphabetMarked = "a\u0101bc\u010dde\u0113fg\u0123hi\u012bjk\u0137l\u013cmn\u0146oprs\u0161tu\u016bvz\u017eqwxy";
	/**
	 * alphabetBytes gives one byte for each of these 37 positions, with ASCII letters at matching
	 * indexes. alphabetPlain is this order with the accented letters dropped.
	 */
	private static String alphabetAlt = "aise\u0101nkmtojurld\u0161pv\u012bgz\u0113cb\u013c\u016bf\u0137\u0123\u017e\u0146h\u010dqwxy";
	private static String alphabetPlain = "aisenkmtojurldpvgzcbfhqwxy";
	private static byte[] alphabetBytes = {(byte)'a', (byte)'i', (byte)'s', (byte)'e', -32, (byte)'n', (byte)'k', (byte)'m', (byte)'t', (byte)'o', (byte)'j', (byte)'u', (byte)'r', (byte)'l', (byte)'d', -71, (byte)'p', (byte)'v', -17, (byte)'g', (byte)'z', -70, (byte)'c', (byte)'b', -74, -2, (byte)'f', -13, -69, -66, -15, (byte)'h', -24, (byte)'q', (byte)'w', (byte)'x', (byte)'y'};
	/**
	 * Each index from 0 to 36 appears exactly once, and the last four entries are 33 to 36, equal
	 * to their own indexes.
	 */
	private static byte[] alphabetOrder = {0, 12, 25, 6, 1, 20, 15, 19, 27, 22, 14, 28, 24, 17, 5, 26, 23, 30, 13, 9, 31, 7, 3, 2, 18, 29, 8, 16, 10, 32, 21, 11, 4, 33, 34, 35, 36};
	private static char[] alphabetExtra = {'q', 'w', 'x', 'y'};
	@Override
	public char[] getBlockedChars() {
		return alphabetExtra;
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
		return "SAIERLNTKODUMPV\u0100JBZG\u012a\u016a\u0112\u0160CF\u017d\u0136H\u013b\u0145\u010c";
	}

}
