/*
 * Korean settings for TextConverter, switched off through isEnabled and isAllowedType and given
 * language id 0. Strings are handled as UTF-16BE, which takes two bytes per Hangul syllable. The
 * source alphabet is a fixed list of syllables, and getUpperAlphabet returns a second, different
 * list of syllables.
 */
package app.language;

public class KoreanLanguage extends TextConverter
{
	public KoreanLanguage()
	{
	}

	@Override
	public String getSpecialChars()
	{
		return "\uc2a4\ub9ac\uc774\ud2b8\uc544\ub77c\uae30\ub098\ub4dc\ub808\ube44\ub85c\ub9c8\ub3c4\ud504\uc2dc\ubc14\uc9c0\uc790\ud06c\uc0ac\uc8fc\uc624\uac00\ud0c0\uc218\uc6b0\ub2c8\ubbf8\ubb34\ud30c\ub974\uace0\ub2e4\uc7a5\uc5b4\ucf54\uad6c\uce74\ubc84\ud558\uc18c\uce58\uc870\ubca0\ud53c\ube0c\ud2f0\uc778\ud1a0\ub300\ub8e8\ub178\ub7ec\uc804\ud0a4\ub514\ud130\ud14c\uadf8\uc77c\ub124\ub9b0\uc138\ud574\ub798\uac1c\uac70\uacc4\ubcf4\uc591\uba54\ubc1c\ucc28\ud638\ubaa8\uc6d0\ub2f9\ud3ec\ubc30\ub450\ud074\uc988\uc2ac\ucee4\ucf00\ubb3c\ub07c\uc0b0\uc0c8\ud50c\uc5d0\uc6b4\ud398\uad00\uc131\uc950\uc18d\uadc0\uc9d1\uae00\ube14\uc758\ucf5c\ub9d0\ud654\ubaa9\ub791\uac04\uc81c\ubc29\uac8c\uccb4\uace8\ucd08\ub958\ubd80\uad81\ucd94\uc640\uc694\uc6e8\uc704\uc720\ub780\ub79c";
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
		// Tests eight ranges: ASCII lowercase, Hangul syllables (AC00 to D7AF), Hangul Jamo,
		// compatibility Jamo, enclosed CJK letters, Jamo Extended-A and Extended-B, and half-width
		// and full-width forms. For example, '가' (U+AC00) passes and 'A' fails, but full-width 'Ａ'
		// (U+FF21) passes through the last range. A char must lie inside one of these ranges;
		// anything outside all of them is rejected.
		return (chr >= 'a' && chr <= 'z') || (chr >= 0xAC00 && chr <= 0xD7AF) || (chr >= 0x1100 && chr <= 0x11FF) || (chr >= 0x3130 && chr <= 0x318F) || (chr >= 0x3200 && chr <= 0x32FF) || (chr >= 0xA960 && chr <= 0xA97F) || (chr >= 0xD7B0 && chr <= 0xD7FF) || (chr >= 0xFF00 && chr <= 0xFFEF);
	}

	@Override
	public String getSourceAlphabet()
	{
		return "\uac00\uace0\uad50\uadf8\ub098\ub2c8\ub2e4\ub370\ub3c4\ub4dc\ub77c\ub808\ub85c\ub8e8\ub9ac\ub9c8\uba54\ubaa8\ubbf8\ubc14\ubc84\ubca0\ubcf4\ube0c\ube44\ube4c\uc0ac\uc138\uc18c\uc2a4\uc2dc\uc544\uc548\uc54c\uc5d0\uc5d8\uc624\uc694\uc70c\uc720\uc774\uc7a5\uc81c\uc870\uc874\ucc9c\uce74\ucf00\ucf54\ud06c\ud074\ud1a0\ud30c\ud398\ud504\ud53c\ud558\ud638\ud6c4";
	}
	
	@Override
	public int getVariantType()
	{
		return 6;
	}

	@Override
	public String getUpperAlphabet()
	{
		return "가고교국극기농대라리모미발비사생선세수스시신아에여연영왕우이인자장전정제조지체컴파프피해";
	}

	@Override
	public int getVariantCount()
	{
		return 28;
	}
	
	@Override
	public String getCharsetName()
	{
		return "UTF-16BE";
	}
	
	@Override
	public String getSiteCode()
	{
		return "ko";
	}
	
	@Override
	public String getSiteName()
	{
		return "조선어";
	}
}
