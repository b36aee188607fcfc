package app.language;

import app.ads.LanguageIds;

public class BosnianLanguage extends SerbocroatianLanguage
{
	@Override
	public int getLanguageId()
	{
		return LanguageIds.bosnian;
	}
	
	@Override
	public boolean supportsGameType(int gameType)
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
