/*
 * Maps Azerbaijani text to and from single bytes in the Windows-1254 charset. It also supplies the
 * alphabets, letter orders and byte tables that the TextConverter base uses for this language.
 * Windows-1254 has no ə, so encode swaps it for ä (0xE4) before writing, and every decode path
 * swaps 0xE4 back; these swaps must stay in step. Several getters choose between a full and a
 * reduced letter set using the inherited loaded flag. Case mapping follows the dotted and dotless
 * i rules rather than the default.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;
import java.io.UnsupportedEncodingException;

public class AzerbaijaniLanguage extends TextConverter
{
	private static int[] lengthsStatus = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};

	/**
	 * Full lowercase alphabet of 33 letters. alphabetLowerSmall is the same list without ç, ğ, ı,
	 * ö, ş and ü, which leaves 27.
	 */
	private static String alphabetLowerInclude = "abcçdeəfgğhxıijkqlmnoöprsştuüvyzw"; 
	private static String alphabetLowerSmall = "abcdeəfghxijkqlmnoprstuvyzw";
	private static String checkOrderLower = "a\u0259irlmnqdtksy\u0131ubo\u00fc\u015fzechv\u00e7xpg\u00f6f\u011fjw";
	private static String checkOrderLowerSmall = "aəirlmnqdtksyıubozechvxpgfjw";
	/**
	 * Paired by index with translatedByteValues: the byte at position n here goes with the value
	 * at position n there.
	 */
	private static byte[] originalByteValues = {0x61, (byte)0xe4, 0x69, 0x72, 0x6c, 0x6d, 0x6e, 0x71, 0x64, 0x74, 0x6b, 0x73, 0x79, (byte)0xfd, 0x75, 0x62, 0x6f, (byte)0xfc, (byte)0xfe, 0x7a, 0x65, 0x63, 0x68, 0x76, (byte)0xe7, 0x78, 0x70, 0x67, (byte)0xf6, 0x66, (byte)0xf0, 0x6a, 0x77};
	private static byte[] translatedByteValues = {0x0, 0x6, 0xd, 0x17, 0x11, 0x12, 0x13, 0x10, 0x4, 0x1a, 0xf, 0x18, 0x1e, 0xc, 0x1b, 0x1, 0x14, 0x1c, 0x19, 0x1f, 0x5, 0x2, 0xa, 0x1d, 0x3, 0xb, 0x16, 0x8, 0x15, 0x7, 0x9, 0xe, 0x20};
	private static char[] blockedChars = {'j', 'w'};
	
	@Override
	public String decodeRange(byte[] originalBytes, int start, int length)
	{
		try
		{
			String str;

			str = new String(originalBytes, start, length, getCharsetName());
			// indexOf with 0xE4 looks for the char ä. For example, bytes 0xE4 0x6C decode to "äl"
			// and are returned as "əl". Any real ä in the data is turned into ə as well.
			if (str.indexOf(0xE4) >= 0)
				str = str.replace((char)0xE4, '\u0259'); //ə is stored as ä in the byte encoding
			return str;
		}
		catch (java.io.UnsupportedEncodingException uee)
		{
			// On failure the bytes are decoded with the platform default charset, and the ə swap
			// is not applied.
			uee.printStackTrace();

			return new String(originalBytes);
		}
	}

	@Override
	public char[] getBlockedChars()
	{
		return blockedChars;
	}

	@Override
	public String getSkipText()
	{
		// When loaded is set, the reduced letter order is returned; otherwise the full order is
		// returned.
		return loaded ? checkOrderLowerSmall : checkOrderLower;
	}

	@Override
	public String getSpecialChars()
	{
		return "A\u018fIRLMNQDTKSYIUBO\u00dc\u015eZECHV\u00c7XPG\u00d6F\u011eJW";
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
	public int[] getThresholds()
	{
		return lengthsStatus;
	}
	
	@Override
	public int getLanguageId()
	{
		return LanguageIds.AZERBAIJANI;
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
		// Uses the same loaded switch as getSkipText to choose between the 27-letter and 33-letter
		// alphabets.
		return loaded ? alphabetLowerSmall : alphabetLowerInclude;
	}
	
	@Override
	public char toLowerChar(char c)
	{
		if (c == new String("I").charAt(0))
			return new String("\u0131").charAt(0);
		else if (c == new String("İ").charAt(0))
			return new String("i").charAt(0);
		else
			return Character.toLowerCase(c);
	}
	
	@Override
	public String toLowerString(String str)
	{
		// Each char is mapped on its own through toLowerChar, so the string keeps its length.
		char[] chars = str.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = toLowerChar(chars[i]);
		}
		
		return new String(chars);
	}
	
	@Override
	public char toUpperChar(char c)
	{
		// Reverses toLowerChar for the two i letters. Other chars go through String.toUpperCase in
		// the default locale, and only the first char of the result is kept, so a char that
		// uppercases to several chars is cut to one.
		if (c == new String("\u0131").charAt(0))
			return new String("I").charAt(0);
		else if (c == new String("i").charAt(0))
			return new String("İ").charAt(0);
		else
		{
			char[] chs = {c};
			
			return new String(chs).toUpperCase().charAt(0);
		}
	}
	
	@Override
	public String toUpperString(String str)
	{
		char[] chars = str.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = toUpperChar(chars[i]);
		}
		
		return new String(chars);
	}
	
	@Override
	public byte[] encode(String str)
	{
		try
		{
			// Mirrors the decode swap: "əl" becomes "äl" and then bytes 0xE4 0x6C. Without this
			// step, getBytes would write the charset's replacement byte in place of ə.
			if (str.indexOf('\u0259') >= 0)
				str = str.replace('\u0259', (char)0xE4); //ə is stored as ä in the byte encoding
			return str.getBytes(getCharsetName());
		}
		catch (java.io.UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
			// Callers get null instead of an exception when the charset is unavailable.
			return null;
		}
	}
	
	@Override
	protected String decodeBytes(byte[] originalBytes, int start, int length) throws UnsupportedEncodingException
	{
		String str;
		
		// Unlike decodeRange, this passes a missing charset up to the caller instead of falling
		// back.
		str = new String(originalBytes, start, length, getCharsetName());
		if (str.indexOf(0xE4) >= 0)
			str = str.replace((char)0xE4, '\u0259');
		return str;
	}

	@Override
	public int getVariantCount()
	{
		return 38;
	}
	
	@Override
	public String getCharsetName()
	{
		return "Windows-1254";
	}
	
	@Override
	public String getSiteCode()
	{
		return "az";
	}
	
	@Override
	public String getSiteName()
	{
		return "Azəri";
	}
	
	@Override
	public String decodeUsingCharset(byte[] stream)
	{
		try
		{
			String str;

			// Decodes the whole stream with the same ä to ə swap as decodeRange.
			str = new String(stream, getCharsetName());
			if (str.indexOf(0xE4) >= 0)
				str = str.replace((char)0xE4, '\u0259');
			return str;
		}
		catch (java.io.UnsupportedEncodingException uee)
		{
			uee.printStackTrace();

			return new String(stream);
		}
	}
}
