/*
 * Inherits everything from SerbocroatianLanguage and changes only identity and limits: the
 * language id, site code "hr", native name, a variant count of 25 and the allowed types.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class CroatianLanguage extends SerbocroatianLanguage {
	@Override
	public int getLanguageId() {
		return LanguageIds.CROATIAN;
	}
	@Override
	public boolean isAllowedType(int type) {
		return AppTypes.isClassicType(type) || type == 1 || type == 33;
	}
	@Override
	public int getVariantCount() {
		return 25;
	}
	@Override
	public String getSiteCode() {
		return "hr";
	}
	@Override
	public String getSiteName() {
		return "hrvatski";
	}
}
