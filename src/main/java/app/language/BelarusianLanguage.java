/*
 * Belarusian variant of CyrillicLanguage that overrides only its identity, letter checks and
 * counts. It is switched off: isEnabled and isAllowedType both return false.
 */
package app.language;

import app.ads.LanguageIds;

public class BelarusianLanguage extends CyrillicLanguage
{
	@Override
	public String getSpecialChars()
	{
		return "АНРКІЛТСЫЕОЯДВМПЭУГБЗШЧЬЦЎЙФЖХЁЮ";
	}
	
	@Override
	public int getLanguageId()
	{
		return LanguageIds.BELARUSIAN;
	}
	
	@Override
	public boolean isEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isAllowedType(int gameType)
	{
		return false;
	}
	
	@Override
	public boolean isValidChar(char chr)
	{
		// Accepts the whole Cyrillic block from U+0400 to U+04FF, upper and lower case alike, for
		// example 'Ў' and 'ў'.
		return (chr >= 0x0400 && chr <= 0x04FF);
	}
	
	@Override
	public int getVariantCount()
	{
		return 39;
	}
	
	@Override
	public String getSiteCode()
	{
		return "be";
	}
	
	@Override
	public String getSiteName()
	{
		return "беларуская";
	}
}
