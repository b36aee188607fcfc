/*
 * Serbian in Latin script takes all its letter data from SerbocroatianLanguage. It overrides only
 * the language id, the allowed types (classic plus 1 and 33), the variant count and the site
 * identity. Its site code equals the inherited getCode value "sh".
 */
package app.language;

import app.ads.LanguageIds;
import app.crossword.market.AppTypes;

public class LatinSerbianLanguage extends SerbocroatianLanguage
{
  @Override
  public int getLanguageId ()
  {
    return LanguageIds.SERBIAN_LATIN;
  }

  @Override
  public boolean isAllowedType (int typeId)
  {
    return AppTypes.isClassicType(typeId)
        || (typeId == 1 || (typeId == 33));
  }

  @Override
  public int getVariantCount ()
  {
    return 24;
  }

  @Override
  public String getSiteCode ()
  {
    return "sh";
  }

  @Override
  public String getSiteName ()
  {
    return "Srpski";
  }
}
