/*
 * Describes Lithuanian for TextConverter with an ISO-8859-2 charset and 35-entry letter tables.
 * encode first swaps ė, į, ų and ū for é, í, ú and ü. On success, the three decoding methods swap
 * them back, so stored bytes hold the look-alikes while callers see the Lithuanian letters. The
 * alphabet and skip text depend on the inherited loaded flag.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;
import java.io.UnsupportedEncodingException;

public class LithuanianLanguage extends TextConverter {
	@Override
	public int getLanguageId() {
		return LanguageIds.LITHUANIAN;
	}
	@Override
	public String getSiteCode() {
		return "lt";
	}
	@Override
	public String getSiteName() {
		return "Lietuvi\u0173";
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
		return AppTypes.isClassicType(type) || type == 1 || type == 33;
	}
	@Override
	public int getVariantCount() {
		return 45;
	}
	private static String alphabetMarked = "a\u0105bc\u010dde\u0119\u0117fghi\u012fyjklmnoprs\u0161tu\u0173\u016bvz\u017eqwx";
	// Lithuanian letters missing from the charset are stored as Latin-2 look-alikes
	private String toLithuanianForm(String word) {
		// Each indexOf check skips the replace when the letter is absent. A genuine é, í, ú or ü
		// in decoded text cannot be told apart from a stored look-alike and also comes back as ė,
		// į, ų or ū.
		if (word.indexOf('\u00E9') >= 0)
			word = word.replace('\u00E9', '\u0117');
		if (word.indexOf('\u00ED') >= 0)
			word = word.replace('\u00ED', '\u012F');
		if (word.indexOf('\u00FA') >= 0)
			word = word.replace('\u00FA', '\u0173');
		if (word.indexOf('\u00FC') >= 0)
			word = word.replace('\u00FC', '\u016B');
		return word;
	}
	private String toStandardForm(String word) {
		if (word.indexOf('\u0117') >= 0)
			word = word.replace('\u0117', '\u00E9');
		if (word.indexOf('\u012F') >= 0)
			word = word.replace('\u012F', '\u00ED');
		if (word.indexOf('\u0173') >= 0)
			word = word.replace('\u0173', '\u00FA');
		if (word.indexOf('\u016B') >= 0)
			word = word.replace('\u016B', '\u00FC');
		return word;
	}
	@Override
	public String decodeUsingCharset(byte[] bytes) {
		try {
			String word = new String(bytes, getCharsetName());
			word = toLithuanianForm(word);
			return word;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// When the charset is unsupported, the bytes are decoded with the platform default charset
		// and returned without the letter swap.
		return new String(bytes);
	}
	private static String alphabetAlt = "iasnetuomrkpvgd\u0117jl\u0161yb\u017e\u012f\u0105\u010d\u0173\u0119\u016bzfchqwx";
	private static String alphabetPlain = "iasnetuomrkpvgdjlybzfchqwx";
	/**
	 * Casts such as (byte)233 wrap values above 127 to negatives: 233 - 256 = -23. Each of the 35
	 * entries lines up with the letter at the same index of alphabetAlt, with ASCII letters
	 * matching.
	 */
	private static byte[] alphabetBytes = {(byte)'i', (byte)'a', (byte)'s', (byte)'n', (byte)'e', (byte)'t', (byte)'u', (byte)'o', (byte)'m', (byte)'r', (byte)'k', (byte)'p', (byte)'v', (byte)'g', (byte)'d', (byte)233, (byte)'j', (byte)'l', (byte)185, (byte)'y', (byte)'b', (byte)190, -19, -79, -24, -6, -22, -4, (byte)'z', (byte)'f', (byte)'c', (byte)'h', (byte)'q', (byte)'w', (byte)'x'};
	/**
	 * Each index from 0 to 34 appears once, and the last three entries, for q, w and x, equal
	 * their own indexes.
	 */
	private static byte[] alphabetOrder = {12, 0, 23, 19, 6, 25, 26, 20, 18, 22, 16, 21, 29, 10, 5, 8, 15, 17, 24, 14, 2, 31, 13, 1, 4, 27, 7, 28, 30, 9, 3, 11, 32, 33, 34};
	private static char[] alphabetExtra = {'q', 'w', 'x'};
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
		return "ASIRNLKOTEU\u0116PDVMBGJ\u0160Y\u017d\u016aZF\u010cCH";
	}
	@Override
	public byte[] encode(String word) {
		try {
			word = toStandardForm(word);
			return word.getBytes(getCharsetName());
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns null rather than bytes when the charset is unsupported.
		return null;
	}
	@Override
	protected String decodeBytes(byte[] bytes, int i1, int i2) throws UnsupportedEncodingException {
		String word = new String(bytes, i1, i2, getCharsetName());
		word = toLithuanianForm(word);
		return word;
	}
	@Override
	public String decodeRange(byte[] bytes, int i1, int i2) {
		try {
			String word = new String(bytes, i1, i2, getCharsetName());
			word = toLithuanianForm(word);
			return word;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new String(bytes);
	}

}
