/*
 * Describes Danish for TextConverter: the 26 ASCII letters plus æ, ø and å, with q and w as
 * blocked chars. It uses a fixed 29-letter skip order that, unlike the Czech and Latvian tables,
 * does not depend on the loaded flag.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class DanishLanguage extends TextConverter {
	private static final String[] sectionNames = { "Udtale", "Overs\u00e6ttelser" };
	@Override
	public int getLanguageId() {
		return LanguageIds.DANISH;
	}
	@Override
	public String getSiteCode() {
		return "da";
	}
	@Override
	public String getSiteName() {
		return "Dansk";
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
	public boolean isValidChar(char c) {
		if (c>= 'a' && c<= 'z')
			return true;
		if ("\u00e6\u00f8\u00e5".indexOf(c) == -1)
			return false;
		return true;
	}
	@Override
	public int getVariantCount() {
		return 8;
	}
	private static String alphabetMarked = "abcdefghijklmnopqrstuvwxyz\u00e6\u00f8\u00e5";
	private static String alphabetOrder = "esrntiladgokmufpvb\u00e6\u00f8hyjc\u00e5wzxq";
	private static char[] thirdChars = {'q', 'w'};
	@Override
	public char[] getBlockedChars() {
		return thirdChars;
	}
	@Override
	public String getSkipText() {
		return alphabetOrder;
	}
	@Override
	public String getSourceAlphabet() {
		return alphabetMarked;
	}
	@Override
	public int getByteValue(byte b) {
		if (b >= 0)
			return b;
		switch(b) {
		case -8: return '|';
		case -27: return '}';
		case -26: return '{';
		}
		return 0;
	}
	@Override
	public String getSpecialChars() {
		return "ERSLANKTIDOGBUPMVHF\u00d8\u00c6JY\u00c5";
	}
	@Override
	public String getLocaleText() {
		return null;
	}

}
