/*
 * Holds the German settings for TextConverter and the German word-building rules. The static
 * extendedAlphabet flag chooses between letter lists with and without the four extra letters.
 * While the flag is false, getSkipChars and getSourceAlphabet use the base lists. convertString
 * forms a suffixed variant, appendPair inflects the first word, and toUpperString keeps the sharp
 * s unchanged.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class GermanLanguage extends TextConverter
{
  /**
   * Read by getSkipChars and getSourceAlphabet; as a static boolean it starts as false.
   */
  private static boolean extendedAlphabet;
  private static char [] baseLetters = new char[] { 'e', 'n', 'r', 's',
      't', 'i', 'a', 'l', 'h', 'u', 'g', 'c', 'o', 'd', 'm', 'b', 'k',
      'f', 'p', 'z', 'w', 'v', 'y', 'j', 'x', 'q', };
  private static char [] extendedLetters = new char[] { 'e', 'n', 'r', 's', 't', 'i',
      'a', 'l', 'h', 'u', 'g', 'c', 'o', 'd', 'm', 'b', 'k', 'f', 'p', 'z',
      'w', 'v', '\u00e4', '\u00f6', '\u00fc', 'y', '\u00df', 'j', 'x',
      'q' };
  private static String umlauts = "\u00e4\u00f6\u00fc\u00df";

  @Override
  public char []getSkipChars ()
  {
    return GermanLanguage.extendedAlphabet ? GermanLanguage.extendedLetters : GermanLanguage.baseLetters;
  }

  @Override
  public String getSpecialChars ()
  {
    return "EARSNLITHOUCKBMGPDFWZ\u00c4V\u00dcY\u00d6JX" + "\u00dfQ";
  }

  @Override
  public int getLanguageId ()
  {
    return LanguageIds.GERMAN;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    return AppTypes.isClassicType(typeId) || AppTypes.isExtraType(typeId);
  }

  @Override
  public boolean hasVowelRule ()
  {
    return true;
  }

  @Override
  public String convertString (String text, boolean flag)
  {
    // Adds "in" only when flag is set and the text does not already end with it. "Lehrer" becomes
    // "Lehrerin", "Lehrerin" stays as it is, and null passes through.
    if ((text != null) && (flag) && (!text.endsWith("in"))) text += "in";
    return text;
  }

  @Override
  public void appendPair (StringBuilder buffer, String word1, String word2,
      int typeId, boolean isQuestion)
  {
    if (word1 != null)
    {
      buffer.append(word1);
      // A word ending in an upper-case letter gets no ending. Otherwise "rot" becomes "roter", or
      // "rote" when typeId equals WordTypes.TYPE_TWO.
      if (!Character.isUpperCase(word1.charAt(word1.length() - 1)))
        if (typeId != WordTypes.TYPE_TWO)
          buffer.append("er");
        else
          buffer.append('e');
    }
    if ((word1 != null) && (word2 != null)) buffer.append(' ');
    if (word2 != null) buffer.append(word2);
  }

  @Override
  public void appendSeparated (StringBuilder buffer, String word1,
      String word2)
  {
    // When the second word is exactly "Film", that word is dropped and only word1 is appended; any
    // other value uses the inherited joining.
    if (word2.equals("Film"))
      buffer.append(word1);
    else
      super.appendSeparated(buffer, word1, word2);
  }

  @Override
  public String getSourceAlphabet ()
  {
    return GermanLanguage.extendedAlphabet ? "abcdefghijklmnopqrstuvwxyz\u00e4\u00f6" + "\u00fc\u00df"
        : "abcdefghijklmnopqrstuvwxyz";
  }

  @Override
  public String getLocaleText ()
  {
    return null;
  }

  @Override
  public String toUpperString (String source)
  {
    // String.toUpperCase turns the sharp s into "SS" and makes the text longer. So a text
    // containing it is upper-cased one char at a time, skipping the sharp s: "straße" becomes
    // "STRAßE" with its length unchanged.
    if (source.indexOf('\u00df') < 0) return source.toUpperCase();
    char [] chars = source.toCharArray();
    for (int i = 0; i < chars.length; ++i)
    {
        if (chars [i] != '\u00df')
        {
           chars [i] = this.toUpperChar(chars [i]);
      }
    }
    return new String(chars);
  }

  @Override
  public String getTargetAlphabet ()
  {
      return GermanLanguage.umlauts;
  }

  @Override
  public String getUpperAlphabet ()
  {
    return "A\u00c4BCDEFGHIJKLMNO\u00d6PQRS\u00dfTU\u00dc" + "VWXYZ";
  }

  @Override
  public int getVariantCount ()
  {
    return 2;
  }

  @Override
  public String getSiteCode ()
  {
    return "de";
  }

  @Override
  public String getSiteName ()
  {
    return "Deutsch";
  }
}
