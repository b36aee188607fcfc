/*
 * Greek settings for TextConverter: a 24-letter lower-case alphabet, a 24-letter ordering, nine
 * accented letters, an upper-case set and the Windows-1253 charset name. isValidChar admits two
 * lower-case ranges. encode adjusts the last byte that the inherited encoder produces.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class GreekLanguage extends TextConverter
{
  /**
   * Holds the same number of letters as alphabet, in a different order; getSkipText returns it.
   */
  private static String sortOrder = "\u03b1\u03bf\u03b5\u03c4\u03b9\u03bd\u03c3\u03c1" + "\u03ba\u03bc\u03c5\u03c0\u03bb\u03b7\u03c9" + "\u03b3\u03b4\u03c6\u03b8\u03c7\u03b6\u03b2"
      + "\u03be\u03c8";
  private static String alphabet = "\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9" + "\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0"
      + "\u03c1\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8" + "\u03c9";
  private static String accentedLetters = "\u03ac\u03ad\u03ae\u03af\u03cc\u03cd\u03ce\u03ca\u03cb";

  @Override
  public String getSkipText ()
  {
      return GreekLanguage.sortOrder;
  }

  @Override
  public String getSpecialChars ()
  {
    return "\u0391\u039F\u03A3\u0399\u03A1\u03A4\u039D\u039A\u039B" + "\u03A0\u039C\u0386\u0395\u038A\u038C\u03A5" + "\u0393\u0394\u0388\u0392\u0397\u038E\u03A6"
        + "\u03A7\u0396\u0389\u03A9\u0398\u039E\u038F" + "\u03AA\u03A8";
  }

  @Override
  public int getLanguageId ()
  {
    return LanguageIds.GREEK;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    // Classic types plus the ids 1 and 33 pass; all other ids are rejected.
    return AppTypes.isClassicType(typeId) || (typeId == 1)
        || (typeId == 33);
  }

  @Override
  public boolean isValidChar (char chr)
  {
    // lower-case Greek letters without the final sigma
    return ((chr >= '\u03b1') && (chr <= '\u03c1'))
        || ((chr >= '\u03c3') && (chr <= '\u03c9'));
  }

  @Override
  public String getSourceAlphabet ()
  {
      return GreekLanguage.alphabet;
  }

  @Override
  public int getVariantType ()
  {
    return 3;
  }

  @Override
  public byte []encode (String original)
  {
    // The inherited encoding runs first. Then, if the result is non-empty and its last byte is -14
    // (0xF2), that byte is set to -13 (0xF3). Only the final byte is checked, so a -14 earlier in
    // the array stays. A null or empty result is returned untouched. The returned array is the
    // same one the inherited method produced, changed in place.
    byte [] bytes = super.encode(original);
    if ((bytes != null) && (bytes.length != 0))
      if (bytes [bytes.length - 1] == -14)
        bytes [bytes.length - 1] = -13;
    return bytes;
  }

  @Override
  public String getTargetAlphabet ()
  {
      return GreekLanguage.accentedLetters;
  }

  @Override
  public String getUpperAlphabet ()
  {
    return "\u0391\u0386\u0392\u0393\u0394\u0395\u0388" + "\u0396\u0397\u0389\u0398\u0399\u038A\u03AA"
        + "\u039A\u039B\u039C\u039D\u039E\u039F\u038C" + "\u03A0\u03A1\u03A3\u03A4\u03A5\u038E\u03AB"
        + "\u03A6\u03A7\u03A8\u03A9\u038F";
  }

  @Override
  public int getVariantCount ()
  {
    return 16;
  }

  @Override
  public String getCharsetName ()
  {
    return "Windows-1253";
  }

  @Override
  public String getSiteCode ()
  {
    return "el";
  }

  @Override
  public String getSiteName ()
  {
    return "Ελληνικά";
  }

  private static final String [] labels = { "\u0395\u03c4\u03c5\u03bc\u03bf\u03bb\u03bf" + "\u03b3\u03af\u03b1", "\u039c\u03b5\u03c4\u03b1\u03c6\u03c1\u03ac" + "\u03c3\u03b5\u03b9\u03c2",
      "\u03a0\u03c1\u03bf\u03c6\u03bf\u03c1\u03ac", };
}
