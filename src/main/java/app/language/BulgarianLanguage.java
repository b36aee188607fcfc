/*
 * Bulgarian variant of CyrillicLanguage with its own 30-letter lowercase alphabet, letter order
 * and validity check. It supplies no locale text and passes bytes through unchanged.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class BulgarianLanguage extends CyrillicLanguage
{
	private static String alphabetLower = "абвгдежзийклмнопрстуфхцчшщъьюя";
	private static String frequentLetters = "\u0430\u0435\u0438\u043e\u043d\u0442\u0440\u0432\u043b\u0441\u043f\u043a\u043c\u0437\u0434\u044f\u044a\u0443\u0431\u0447\u0433\u0445\u0436\u0448\u0446\u0449\u0444\u0439\u044e\u044c"; 
	
	@Override
	public String getSkipText()
	{
		return frequentLetters;
	}
	
	@Override
	public String getSpecialChars()
	{
		return "АИРЕОКНЛТСДВМЪБПУГЧЯЗЦХЖЙФШЩЮ";
	}
	
	@Override
	public int getLanguageId()
	{
		return LanguageIds.BULGARIAN;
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
	public boolean isValidChar(char chr)
	{
		// Accepts lowercase а through я (U+0430 to U+044F), plus the Latin i, v, x and U+0456.
		// Uppercase letters such as 'Б' are rejected.
		return (chr >= '\u0430' && chr <= '\u044f') || "ivx\u0456".indexOf(chr) != -1;
	}
	
	@Override
	public String getSourceAlphabet()
	{
		return alphabetLower;
	}

	@Override
	public String getLocaleText()
	{
		return null;
	}
	
	@Override
	public int getByteValue(byte bufb)
	{
		// The byte is widened with its sign, so 0xE0 gives -32 rather than 224.
		return bufb;
	}

	@Override
	public int getVariantCount()
	{
		return 22;
	}
	
	@Override
	public String getSiteCode()
	{
		return "bg";
	}
	
	@Override
	public String getSiteName()
	{
		return "Български";
	}
}
