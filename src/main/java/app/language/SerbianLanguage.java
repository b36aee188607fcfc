/*
 * Serbian in Cyrillic script, built on CyrillicLanguage. Its alphabet and its ordering each hold
 * 30 Cyrillic letters followed by "ivx", the same three letters getBlockedText reports. Two
 * 40-entry byte arrays serve as source and target bytes, and usesNaturalOrder reports false.
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class SerbianLanguage extends CyrillicLanguage
{
  private static String cyrillicAlphabet = "\u0430\u0431\u0432\u0433\u0434\u0452\u0435\u0436\u0437"
      + "\u0438\u0458\u043a\u043b\u043c\u043d\u045a\u0459\u043e\u043f\u0440\u0441\u0442\u045b"
      + "\u0443\u0444\u0445\u0446\u0447\u045f\u0448ivx";
  /**
   * The same 33 characters as cyrillicAlphabet, reordered; getSkipText returns it.
   */
  private static String sortOrder = "\u0430\u0438\u0435\u043e\u0440\u043d"
      + "\u0442\u0441\u0432\u043a\u043b\u043c\u043f\u0434\u0458\u0437\u0433\u0431\u0446"
      + "\u0447\u045a\u0448\u0444\u0459\u0436\u045b\u0452\u0443\u0445\u045fivx";
  /**
   * 40 entries, as many as sortIndexes; getSourceBytes hands out this array as it is. Values of
   * 0x80 and above appear as negatives because Java bytes are signed.
   */
  private static byte[] sortKeys = { -48, -40, -43, -34, -32, -35, -30, -31,
      -46, -38, -37, -36, -33, -44, -8, -41, -45, -47, -26, -25, -6, -24,
      -28, -7, -42, -5, -14, -29, -27, -1, -18, -17, -21, -19, -39, -20,
      -23, 105, 118, 120 };
  /**
   * Decimal and hex literals are mixed here, but every value from 0 through 39 appears exactly
   * once; getTargetBytes returns this array as it is.
   */
  private static byte[] sortIndexes = { 0, 9, 6, 17, 19, 14, 21, 0x14,
      0x02, 0x0b, 0x0c, 0x0d, 0x12, 0x04, 0x0a, 0x08, 0x03, 0x01, 0x1a,
      0x1b, 0x0f, 0x1d, 0x18, 0x10, 0x07, 0x16, 0x05, 0x17, 0x19, 0x1c,
      0x1e, 0x1f, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27 };
  private static String extraMarkers = "ivx";
  /**
   * The same nine ascending limits that GalicianLanguage uses; getThresholds returns them.
   */
  private static int[] thresholds = new int[] { 500, 1500, 4000, 7000,
      10000, 16000, 24000, 33000, 43000 };

  @Override
  public boolean usesNaturalOrder ()
  {
    return false;
  }

  @Override
  public String getBlockedText ()
  {
    return SerbianLanguage.extraMarkers;
  }

  @Override
  public String getSkipText ()
  {
      return SerbianLanguage.sortOrder;
  }

  @Override
  public byte []getSourceBytes ()
  {
      return SerbianLanguage.sortKeys;
  }

  @Override
  public byte []getTargetBytes ()
  {
      return SerbianLanguage.sortIndexes;
  }

  @Override
  public String getSpecialChars ()
  {
    return "\u0410\u0418\u0420\u041e\u0415\u041a\u041d\u0422\u041b\u0421" + "\u0412\u0423\u0408\u041c\u041f\u0414\u0411\u0413\u0426\u0427"
        + "\u0417\u0428\u040a\u0425\u0409\u040f\u0424\u0416\u040b";
  }

  @Override
  public int []getThresholds ()
  {
    return SerbianLanguage.thresholds;
  }

  @Override
  public int getLanguageId ()
  {
    return LanguageIds.SERBIAN;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    return AppTypes.isClassicType(typeId)
        || (typeId == 1)
        || (typeId == 33);
  }

  @Override
  public String getSourceAlphabet ()
  {
      return SerbianLanguage.cyrillicAlphabet;
  }

  @Override
  public String getLocaleText ()
  {
    return null;
  }

  @Override
  public int getVariantCount ()
  {
    return 23;
  }

  @Override
  public String getSiteCode ()
  {
    return "sr";
  }

  @Override
  public String getSiteName ()
  {
    return "\u0421\u0440\u043f\u0441\u043a\u0438";
  }
}
