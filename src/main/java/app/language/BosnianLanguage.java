/*
 * Reuses all Serbo-Croatian text handling and changes only the language id, variant count and site
 * codes. isAllowedType returns false for every game type.
 */
package app.language;

import app.ads.LanguageIds;

public class BosnianLanguage extends SerbocroatianLanguage
{
	@Override
	public int getLanguageId()
	{
		return LanguageIds.BOSNIAN;
	}
	
	@Override
	public boolean isAllowedType(int gameType)
	{
		return false;
	}
	
	@Override
	public int getVariantCount()
	{
		return 49;
	}
	
	@Override
	public String getSiteCode()
	{
		return "bs";
	}
	
	@Override
	public String getSiteName()
	{
		return "bosanski";
	}
}
