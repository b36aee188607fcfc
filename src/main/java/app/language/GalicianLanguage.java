/*
 * Supplies the Galician settings that a TextConverter subclass overrides: letter sets, a letter
 * ordering, thresholds, allowed type ids and site identity. Its two append methods build phrases.
 * One puts the second word before the first. The other joins a text to its separator with " de ",
 * so text "X" and sep "Y" give "X de Y".
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class GalicianLanguage extends TextConverter
{
  /**
   * Nine ascending limits that getThresholds returns as the shared array itself, not a copy.
   */
  private static int[] thresholds4 = new int[] { 500, 1500, 4000, 7000,
      10000, 16000, 24000, 33000, 43000 };
  /**
   * The four letters reported as blocked; all four also sit at the end of the getSkipText
   * ordering.
   */
  private static char[] extraLetters = { 'j', 'k', 'w', 'y' };
  private static String alphabet = "abcdefghijklmn\u00f1opqrstuvwxyz";
  private static String accentedLetters = "\u00e1\u00e3\u00e4\u00e7\u00e9\u00e8\u00ed\u00ee\u00ef\u00f3\u00f4"
      + "\u00f5\u00fa\u00f9\u00fc";

  public GalicianLanguage ()
  {
  }

  @Override
  public char []getBlockedChars ()
  {
    return GalicianLanguage.extraLetters;
  }

  @Override
  public String getSkipText ()
  {
    return "aeriosnctdlmupbxfvgh\u00f1zqkwyj";
  }

  @Override
  public String getSpecialChars ()
  {
    return "AERIOSNCTDLMUPBXFVG\u00d3\u00cd\u00c1H\u00d1ZQ\u00c9\u00daKWYJ";
  }

  @Override
  public int []getThresholds ()
  {
    return GalicianLanguage.thresholds4;
  }

  @Override
  public int getLanguageId ()
  {
    return LanguageIds.GALICIAN;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    // Accepts any classic type plus the ids 1 and 33; every other id is rejected.
    return AppTypes.isClassicType(typeId) || (typeId == 1)
        || (typeId == 33);
  }

  @Override
  public void appendPair (StringBuilder buffer, String word1, String word2,
      int typeId, boolean isQuestion)
  {
    // The word order is reversed: word1 "x" and word2 "y" give "y x". A null word is left out and
    // no space is added, so word1 "x" alone gives "x".
    if (word2 != null) buffer.append(word2);
    if ((word2 != null) && (word1 != null)) buffer.append(' ');
    if (word1 != null) buffer.append(word1);
  }

  @Override
  public void appendSeparated (StringBuilder buffer, String sep, String text)
  {
    buffer.append(text);
    buffer.append(" de ");
    buffer.append(sep);
  }

  @Override
  public String getSourceAlphabet ()
  {
      return GalicianLanguage.alphabet;
  }

  @Override
  public String getTargetAlphabet ()
  {
      return GalicianLanguage.accentedLetters;
  }

  @Override
  public int getVariantCount ()
  {
    return 51;
  }

  @Override
  public String getSiteCode ()
  {
    return "gl";
  }

  @Override
  public String getSiteName ()
  {
    return "Galego";
  }
}
