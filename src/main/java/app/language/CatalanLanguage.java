/*
 * Catalan settings for TextConverter: the letters to block, a letter order for skipping, the
 * uppercase set, and the accented letters used as the target alphabet. It defines no byte tables
 * or charset of its own.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class CatalanLanguage extends TextConverter
{
	/**
	 * k and w are the letters that getBlockedChars reports.
	 */
	private static char[] blockedChars = {'k', 'w'};
	/**
	 * Ten lowercase accented letters; ç is listed alongside the accented vowels.
	 */
	private static String accentedLetters = "àéèíïóòúüç";
	
	@Override
	public char[] getBlockedChars()
	{
		return blockedChars;
	}
	
	@Override
	public String getSkipText()
	{
		return "earisntolucmdpgvbfxzqjhykw";
	}

	@Override
	public String getSpecialChars()
	{
		return "AERLITSONCDUPMGBÀFVXÓÍÒÈQHJYÚZÇ";
	}
	
	@Override
	public int getLanguageId()
	{
		return LanguageIds.CATALAN;
	}
	
	@Override
	public boolean isAllowedType(int gameType)
	{
		return (AppTypes.isClassicType(gameType) || gameType == 1 || gameType == 33);
	}
	
	@Override
	public String getTargetAlphabet()
	{
		return accentedLetters;
	}

	@Override
	public int getVariantCount()
	{
		return 40;
	}
	
	@Override
	public String getSiteCode()
	{
		return "ca";
	}
	
	@Override
	public String getSiteName()
	{
		return "Català";
	}
}
