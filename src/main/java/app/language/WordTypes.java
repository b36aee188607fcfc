/*
 * Holds numeric word-type codes; GermanLanguage compares typeId against TYPE_TWO.
 */
package app.language;

public abstract class WordTypes
{
  public static int TYPE_ONE = 1;
  public static int TYPE_TWO = 2;
  public static int TYPE_THREE = 3;
  public static int TYPE_NINE = 9;

  public WordTypes ()
  {
  }
}
