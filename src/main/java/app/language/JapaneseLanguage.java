/*
 * Japanese settings for TextConverter, switched off through isEnabled and isAllowedType and given
 * language id 0. Text is handled as UTF-16BE, so each Basic Multilingual Plane char takes two
 * bytes. Katakana make up the source alphabet, and the upper alphabet mixes katakana with a few
 * kanji.
 */
package app.language;

public class JapaneseLanguage extends TextConverter
{
	public JapaneseLanguage()
	{
	}

	@Override
	public String getSpecialChars()
	{
		return "\u30fc\u30f3\u30b9\u30eb\u30c8\u30c3\u30ea\u30e9\u30a2\u30a4\u30af\u30fb\u30c9\u30a6\u30d5\u30ab\u30b7\u30ed\u30bf\u30d0\u30ec\u30c1\u30a3\u30b8\u30b0\u30de\u30d6\u30ad\u30b3\u30e5\u30d1\u30aa\u30c6\u30d7\u30cb\u30d9\u30e3\u30b5\u30cf\u30c7\u30ca\u30ac\u30c0\u30a7\u30d3\u30dc\u30e0\u30b1\u30d4\u30ba\u30c4\u30a8\u30e1\u30b4\u30bb\u30cd\u30df\u30e2\u30e7\u30ef\u5c4b\u30bd\u5dde\u30da\u30dd\u30ce\u30d2\u30f4\u5b50\u8eca\u8a08\u30ae\u30db\u99ac\u30e4\u5927\u30a9\u5c0f\u30b2";
	}

	@Override
	public int getLanguageId()
	{
		return 0;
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
		// Accepts ASCII lowercase, CJK ideographs from 4E00 to 9FBF, hiragana and katakana. For
		// example, 'ア' (U+30A2) passes, while 'A' and full-width forms fail.
		return (chr >= 'a' && chr <= 'z') || (chr >= 0x4E00 && chr <= 0x9FBF) || (chr >= 0x3040 && chr <= 0x309F) || (chr >= 0x30A0 && chr <= 0x30FF);
	}

	@Override
	public String getSourceAlphabet()
	{
		return "アイウエオカガキギクグケゲコゴサシジスセソタダチテデトドナニネノハバパヒビピフブプヘベペホボポマミムメモヤユヨラリルレロワヴ";
	}
	
	@Override
	public int getVariantType()
	{
		return 7;
	}
	
	@Override
	public String getUpperAlphabet()
	{
		return "アイウエオカガキギコサジスセソタチテデドナバパビフブプベボマミメモラリルレ医国大女学政教生社神音";
	}

	@Override
	public int getVariantCount()
	{
		return 31;
	}
	
	@Override
	public String getCharsetName()
	{
		return "UTF-16BE";
	}
	
	@Override
	public String getSiteCode()
	{
		return "ja";
	}
	
	@Override
	public String getSiteName()
	{
		return "日本語";
	}
}
