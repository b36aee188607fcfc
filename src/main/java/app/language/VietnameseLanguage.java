/*
 * Vietnamese settings for TextConverter, switched off through isEnabled and isAllowedType and
 * handled as UTF-16BE. Precomposed letters with diacritics appear in both its special-char list
 * and its upper-alphabet list.
 */
package app.language;

import app.ads.LanguageIds;

public class VietnameseLanguage extends TextConverter
{
	private static final String[] hints = {"Cách phát âm"};
	
	@Override
	public char[] getSkipChars()
	{
		// The skip chars are the inherited source chars, so the two lists always match.
		return getSourceChars();
	}
	
	@Override
	public String getSpecialChars()
	{
		return "NHCITGAUMBOÁRLĐYÀPSKƯEVÔDÂẢXÓƠÊỒẠĂỂQỐẦẾẮỜỘỆÒÚẤÍẬỀỚỤỔỢÙÈÉỌỎỰÌĨỬỦỪÃÝỨỊŨ";
	}

	@Override
	public int getLanguageId()
	{
		return LanguageIds.VIETNAMESE;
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
	public String getUpperAlphabet()
	{
		return "AÀÁÂẠẢẦẬBCDĐEÊẾỆFGHIÍĨỊKLMNOÔƠỌỐỘPQRSTUƯỦVWXYZ";
	}

	@Override
	public int getVariantCount()
	{
		return 35;
	}
	
	@Override
	public String getCharsetName()
	{
		return "UTF-16BE";
	}

	@Override
	public String getSiteCode()
	{
		return "vi";
	}
	
	@Override
	public String getSiteName()
	{
		return "Việt";
	}
}
