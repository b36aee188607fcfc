package app.language;

/**
 * Shared base for the Latin-script Serbo-Croatian languages. The static TextConverter.loaded flag
 * picks the letter data. When it is set, the inherited source alphabet and a 26-letter ordering
 * are used; otherwise a 31-letter alphabet and a 31-character ordering apply. Two 31-entry byte
 * arrays, the same length as that longer ordering, back getSourceBytes and getTargetBytes. The
 * charset is ISO-8859-2.
 */
public abstract class SerbocroatianLanguage extends TextConverter
{
  private static String sortOrder = "aionetrsjlkpvumdzbg\u010dc\u0161\u017eh" + "\u0107f\u0111wqyx";
  private static String alternateSortOrder = "aionetrsjlkpvumdzbgchfwqyx";
  /**
   * Reported as blocked; these four letters also close both orderings.
   */
  private static char [] extraLetters = new char[] { 'q', 'w', 'x', 'y', };
  private static String alphabet = "abc\u010d\u0107d\u0111efghijklmn" + "opqrs\u0161tuvwxyz\u017e";
  private static byte [] sortKeys = new byte[] { 0x61, 0x69, 0x6f, 0x6e,
      0x65, 0x74, 0x72, 0x73, 0x6a, 0x6c, 0x6b, 0x70, 0x76, 0x75, 0x6d,
      0x64, 0x7a, 0x62, 0x67, -24, 0x63, -71, -66, 0x68, -26, 0x66,
      -16, 0x77, 0x71, 0x79, 0x78 };
  /**
   * Each value from 0 to 30 appears exactly once, one for each entry of sortKeys.
   */
  private static byte [] sortIndexes = new byte[] { 0, 11, 17, 16, 7, 23,
      20, 21, 12, 14, 13, 18, 25, 24, 15, 5, 29, 1, 9, 3, 2, 22, 30,
      10, 4, 8, 6, 26, 19, 28, 27 };

  @Override
  public char []getBlockedChars ()
  {
      return SerbocroatianLanguage.extraLetters;
  }

  @Override
  public boolean usesNaturalOrder ()
  {
    return false;
  }

  @Override
  public String getSourceAlphabet ()
  {
      return TextConverter.loaded ? super.getSourceAlphabet() : SerbocroatianLanguage.alphabet;
  }

  @Override
  public String getSkipText ()
  {
      return TextConverter.loaded ? SerbocroatianLanguage.alternateSortOrder : SerbocroatianLanguage.sortOrder;
  }

  @Override
  public byte []getSourceBytes ()
  {
      return SerbocroatianLanguage.sortKeys;
  }

  @Override
  public byte []getTargetBytes ()
  {
      return SerbocroatianLanguage.sortIndexes;
  }

  @Override
  public String getSpecialChars ()
  {
    return "AIROEKNLTJSVUPMDBCGZ\u010c\u0160\u017dHF\u0106";
  }

  @Override
  public String getCode ()
  {
    return "sh";
  }

  public String getLongName ()
  {
    return "Srpskohrvatski";
  }

  @Override
  public String getLocaleText ()
  {
    return null;
  }

  @Override
  public String getCharsetName ()
  {
    return "ISO-8859-2";
  }
}
