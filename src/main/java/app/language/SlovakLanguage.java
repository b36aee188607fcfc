/*
 * Slovak settings for TextConverter. TextConverter.loaded chooses between the inherited alphabet
 * with a 26-letter plain ordering and a 43-letter alphabet with a 43-character ordering. Two
 * 43-entry byte arrays back getSourceBytes and getTargetBytes. The blocked letters are q and w,
 * usesNaturalOrder reports false, and the charset is ISO-8859-2.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class SlovakLanguage extends TextConverter
{
  private static final String [] labels = { "v\u00fdslovnost", "d\u011blen\u00ed",
      "p\u0159edchoz\u00ed/n\u00e1sleduj\u00edc\u00ed", "etymologie", "p\u0159eklady" };
  private static String alphabet = "a\u00e1\u00e4bc\u010dd\u010fe\u00e9fghi\u00edjkl\u013a\u013emn\u0148" + "o\u00f3\u00f4pqr\u0155s\u0161t\u0165u\u00fav"
      + "wxy\u00fdz\u017e";
  /**
   * Holds as many characters as alphabet, in a different order, so its length matches the 43
   * entries of sortKeys and sortIndexes.
   */
  private static String sortOrder = "oaenirvtlskpdmuch\u00e1zjby\u00ed\u00fd\u00fa"
      + "\u010d\u00e9\u0161\u0165\u017egf\u013e\u0148\u00f3x\u00f4w\u00e4" + "\u010f\u013a\u0155q";
  private static String plainSortOrder = "oaenirvtlskpdmuchzjbygfxwq";
  private static byte [] sortKeys = new byte[] { 0x6f, 0x61, 0x65, 0x6e,
      0x69, 0x72, 0x76, 0x74, 0x6c, 0x73, 0x6b, 0x70, 0x64, 0x6d, 0x75,
      0x63, 0x68, -31, 0x7a, 0x6a, 0x62, 0x79, -19, -3, -6, -24, -23,
      -71, -69, -66, 0x67, 0x66, -75, -14, -13, 0x78, -12, 0x77, -28,
      -17, -27, -32, 0x71 };
  /**
   * Every value from 0 to 42 occurs exactly once.
   */
  private static byte [] sortIndexes = new byte[] { 0x17, 0, 8, 0x15, 0x0d,
      0x1c, 0x24, 0x20, 0x11, 0x1e, 0x10, 0x1a, 6, 0x14, 0x22, 4, 0x0c,
      1, 0x29, 0x0f, 3, 0x27, 0x0e, 0x28, 0x23, 5, 9, 0x1f, 0x21, 0x2a,
      0x0b, 0x0a, 0x13, 0x16, 0x18, 0x26, 0x19, 0x25, 2, 7, 0x12, 0x1d,
      0x1b };
  private static char [] extraLetters = new char[] { 'q', 'w', };
  /**
   * Nine ascending limits. The first five match GalicianLanguage and SerbianLanguage; the last
   * four are larger.
   */
  private static int [] thresholds6 = new int[] { 500, 1500, 4000, 7000,
      10000, 25000, 40000, 55000, 67000 };

  @Override
  public char []getBlockedChars ()
  {
      return SlovakLanguage.extraLetters;
  }

  @Override
  public boolean usesNaturalOrder ()
  {
    return false;
  }

  @Override
  public int []getThresholds ()
  {
      return SlovakLanguage.thresholds6;
  }

  @Override
  public int getLanguageId ()
  {
    return LanguageIds.SLOVAK;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    // Classic types plus the ids 1 and 33 pass; all other ids are rejected.
    return AppTypes.isClassicType(typeId) || (typeId == 1)
        || (typeId == 33);
  }

  @Override
  public String getSourceAlphabet ()
  {
      // With the flag set, the inherited alphabet replaces the local 43-letter one, and
      // getSkipText switches to the plain 26-letter ordering.
      return TextConverter.loaded ? super.getSourceAlphabet() : SlovakLanguage.alphabet;
  }

  @Override
  public String getSkipText ()
  {
      return TextConverter.loaded ? SlovakLanguage.plainSortOrder : SlovakLanguage.sortOrder;
  }

  @Override
  public byte []getSourceBytes ()
  {
      return SlovakLanguage.sortKeys;
  }

  @Override
  public byte []getTargetBytes ()
  {
      return SlovakLanguage.sortIndexes;
  }

  @Override
  public String getSpecialChars ()
  {
    return "AKOERNILSTV\u00c1PCBMDUH\u010cY\u00cd" + "\u0160ZJ\u00dd\u017d\u013dG\u00c9\u0147F" + "\u00da\u00d3\u00d4\u0164\u010e\u00c4";
  }

  @Override
  public String getLocaleText ()
  {
    return null;
  }

  @Override
  public int getVariantCount ()
  {
    return 27;
  }

  @Override
  public String getCharsetName ()
  {
    return "ISO-8859-2";
  }

  @Override
  public String getSiteCode ()
  {
    return "sk";
  }

  @Override
  public String getSiteName ()
  {
    return "Slovenčina";
  }
}
