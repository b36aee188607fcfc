/*
 * Urdu settings for TextConverter, switched off through isEnabled and isAllowedType. It supplies a
 * special-char list, a validity check and variant numbers, but no source alphabet or charset of
 * its own.
 */
package app.language;

import app.ads.LanguageIds;

public class UrduLanguage extends TextConverter
{
	public UrduLanguage()
	{
	}
	
	@Override
	public String getSpecialChars()
	{
		return "\u06cc\u0627\u0646\u0648\u0631\u0644\u06a9\u0633\u0645\u0628\u0679\u06c1\u06af\u0688\u062a\u06be\u067e\u062c\u062f\u0626\u0686\u0634\u0641\u0632\u0691\u0622\u062d\u0637\u0642\u062e\u06d2\u063a";
	}
	
	@Override
	public int getLanguageId()
	{
		return LanguageIds.URDU;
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
		// Accepts the Arabic block, Arabic Supplement, and both Arabic presentation-form blocks.
		// ASCII letters are rejected, unlike in the Japanese and Korean checks.
		return (chr >= 0x0600 && chr <= 0x06FF) || (chr >= 0x0750 && chr <= 0x077F) || (chr >= 0xFB50 && chr <= 0xFDFF) || (chr >= 0xFE70 && chr <= 0xFEFF);
	}
	
	@Override
	public int getVariantType()
	{
		return 4;
	}

	@Override
	public int getVariantCount()
	{
		return 48;
	}
	
	@Override
	public String getSiteCode()
	{
		return "ur";
	}
	
	@Override
	public String getSiteName()
	{
		return "اردو";
	}
}
