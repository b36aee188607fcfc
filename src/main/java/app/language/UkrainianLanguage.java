/*
 * Ukrainian variant of CyrillicLanguage that works on single Windows-1251 bytes. It supplies a
 * lowercase alphabet with extra letters, a letter order for skipping, the uppercase set and a pair
 * of byte tables. Letters listed in extraLetters are reported as blocked through getBlockedText,
 * even though they stay in the source alphabet.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class UkrainianLanguage extends CyrillicLanguage
{
	/**
	 * Ends with the Latin i, v and x after the Cyrillic letters. extraLetters draws its blocked
	 * letters from this list.
	 */
	private static String alphabetLower2 = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюяэыivx";
	/**
	 * Like the alphabet, the skip order ends with the Latin i, v and x.
	 */
	private static String alphabetAlt = "\u043e\u0430\u043d\u0438\u0440\u0432\u0456\u0442\u0435\u0441\u043b\u0443\u043c\u043a\u043f\u0434\u0437\u044f\u0433\u044c\u0431\u0447\u044e\u0445\u0439\u0448\u0446\u0436\u0454\u0457\u0444\u0449\u0491\u044d\u044bivx";
	/**
	 * Paired by index with translatedByteValues. The last three entries are the char literals 'i',
	 * 'v' and 'x', which Java narrows to their ASCII byte values.
	 */
	private static byte[] originalByteValues = {(byte)0xEE, (byte)0xE0, (byte)0xED, (byte)0xE8, (byte)0xF0, (byte)0xE2, (byte)0xB3, (byte)0xF2, (byte)0xE5, (byte)0xF1, (byte)0xEB, (byte)0xF3, (byte)0xEC, (byte)0xEA, (byte)0xEF, (byte)0xE4, (byte)0xE7, (byte)0xff, (byte)0xe3, (byte)0xfc, (byte)0xe1, (byte)0xf7, (byte)0xfe, (byte)0xf5, (byte)0xe9, (byte)0xf8, (byte)0xf6, (byte)0xe6, (byte)0xba, (byte)0xbf, (byte)0xf4, (byte)0xf9, (byte)0xb4, (byte)0xfd, (byte)0xfb, 'i', 'v', 'x'};
	private static byte[] translatedByteValues = {18, 0, 17, 10, 20, 2, 11, 22, 6, 21, 15, 23, 16, 14, 19, 5, 9, 32, 3, 30, 1, 27, 31, 25, 13, 28, 26, 8, 7, 12, 24, 29, 4, 33, 34, 35, 36, 37, 38};
	private static String extraLetters = "\u0491\u044d\u044bixv";
	
	@Override
	public String getBlockedText()
	{
		// getSourceAlphabet still lists these letters, so blocking them does not remove them from
		// the alphabet.
		return extraLetters;
	}
	
	@Override
	public String getSkipText()
	{
		return alphabetAlt;
	}
	
	@Override
	public byte[] getSourceBytes()
	{
		return originalByteValues;
	}

	@Override
	public byte[] getTargetBytes()
	{
		return translatedByteValues;
	}
	
	@Override
	public String getSpecialChars()
	{
		return "АІОНРКЛЕСТИВДПМЯБУГЬЙЧЗЖЦФШХЇЮЄ";
	}
	
	@Override
	public int getLanguageId()
	{
		return LanguageIds.UKRAINIAN;
	}
	
	@Override
	public boolean isAllowedType(int gameType)
	{
		return (AppTypes.isClassicType(gameType) || gameType == 1 || gameType == 33);
	}
	
	@Override
	public boolean usesNaturalOrder()
	{
		return false;
	}
	
	@Override
	public String getSourceAlphabet()
	{
		return alphabetLower2;
	}

	@Override
	public String getLocaleText()
	{
		return null;
	}
	
	@Override
	public int getVariantCount()
	{
		return 15;
	}
	
	@Override
	public String getCharsetName()
	{
		// A single-byte charset, so each Cyrillic letter encodes to exactly one byte.
		return "Windows-1251";
	}
	
	@Override
	public String getSiteCode()
	{
		return "uk";
	}
	
	@Override
	public String getSiteName()
	{
		return "Українська";
	}
}
