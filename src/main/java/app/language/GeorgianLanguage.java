/*
 * Describes Georgian to the TextConverter framework but marks it disabled and refuses every type
 * id. Only its letter set, validity check, variant numbers and site identity carry data.
 */
package app.language;

import app.ads.LanguageIds;

public class GeorgianLanguage extends TextConverter
{
  @Override
  public String getSpecialChars ()
  {
    return "\u10d8\u10d0\u10d4\u10e0\u10dc\u10dd\u10da\u10e1" + "\u10db\u10e3\u10d5\u10d9\u10e2\u10d1" + "\u10d3\u10d7\u10d2\u10ee\u10de\u10e4"
        + "\u10d6\u10e8\u10e5\u10ef\u10e9\u10ea" + "\u10e6\u10ec\u10e7\u10f0\u10eb\u10ed\u10df";
  }

  @Override
  public int getLanguageId ()
  {
    return LanguageIds.GEORGIAN;
  }

  @Override
  public boolean isEnabled ()
  {
    return false;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    return false;
  }

  @Override
  public boolean isValidChar (char chr)
  {
    // Because && binds tighter than ||, a character passes if it lies in either range,
    // U+10A0..U+10FF or U+2D00..U+2D2F; a Latin letter fails both.
    return (chr >= '\u10A0') && (chr <= '\u10FF')
        || (chr >= '\u2D00') && (chr <= '\u2D2F');
  }

  @Override
  public int getVariantType ()
  {
    return 12;
  }

  @Override
  public int getVariantCount ()
  {
    return 44;
  }

  @Override
  public String getSiteCode ()
  {
    return "ka";
  }

  @Override
  public String getSiteName ()
  {
    return "ქართული";
  }
}
