/*
 * Fills a text label with a country name and a flag image path. showFlag uses the country matching
 * the catalog's base URL code, and showLocaleFlag uses the country of the app title's language
 * with its localized name.
 */
package app.render;

import app.crossword.market.CountryEntry;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.crossword.market.LocaleTable;
import app.ui2.TextLabel;

public abstract class FlagHelper {
    public static void showFlag(TextLabel textLabel) {
        CountryEntry countryByCode = LocaleTable.countryByCode(GameCatalog.baseUrl);
        // An unmatched code falls back to the "#EU" entry. No null check follows, so that entry
        // must exist.
        if (countryByCode == null) {
            countryByCode = LocaleTable.countryByCode("#EU");
        }
        // The caption is an asset path built from the country code; a code "fr" gives
        // "flag/fr.png".
        String str = "flag/" + countryByCode.code + ".png";
        textLabel.setText(countryByCode.localName);
        textLabel.setCaption(str);
    }

    public static void showLocaleFlag(TextLabel textLabel) {
        LanguageManager instance = LanguageManager.getInstance();
        String str = GameCatalog.appTitle;
        CountryEntry countryById = LocaleTable.countryById(LocaleTable.languageIdOf(str));
        String localizedName = instance.getLocalizedName(str);
        String str2 = "flag/" + countryById.code + ".png";
        textLabel.setText(localizedName);
        textLabel.setCaption(str2);
    }
}
