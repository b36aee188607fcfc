/*
 * Describes Malay for TextConverter with a fixed 26-letter skip order, a nine-step ascending
 * threshold table from 500 to 30000, and upper-case special chars. It rejects every type.
 */
package app.language;

import app.ads.LanguageIds;

public class MalayLanguage extends TextConverter {
	@Override
	public int getLanguageId() {
		return LanguageIds.MALAY;
	}
	@Override
	public String getSiteCode() {
		return "ms";
	}
	@Override
	public String getSiteName() {
		return "Melayu";
	}
	@Override
	public boolean isAllowedType(int type) {
		return false;
	}
	@Override
	public int getVariantCount() {
		return 47;
	}
	private static int[] thresholds2 = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
	private static final char[] alphabetOrder = {'a', 'n', 'e', 'i', 'r', 'u', 'k', 'g', 't', 's', 'l', 'p', 'b', 'm', 'o', 'd', 'h', 'j', 'c', 'y', 'w', 'v', 'f', 'z', 'x', 'q'};
	@Override
	public char[] getSkipChars() {
		return alphabetOrder;
	}
	@Override
	public int[] getThresholds() {
		return thresholds2;
	}
	@Override
	public String getSpecialChars() {
		// Lists the letters of alphabetOrder in upper case and in the same order, except the last
		// one, Q.
		return "ANEIRUKGTSLPBMODHJCYWVFZX";
	}

}
