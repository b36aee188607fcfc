/*
 * Chooses the UI language from stored preferences, migrating old codes. It then loads that
 * language's string table and fills any gaps from a fallback language and then from English.
 * initLanguage reads and rewrites preference keys, which carry the prefix "aa." for one app id. It
 * sets the language manager and analytics properties and stores the country in GameCatalog, then
 * calls loadStrings and fillMissing. loadStrings reads an unsigned 16-bit count, then that many
 * two-byte-prefixed strings, from a stream the platform opens.
 */
package app.storage;

import app.ads.App;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.KeyCodeBuffer;
import app.crossword.market.LanguageManager;
import app.crossword.market.LocaleTable;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

import java.io.IOException;

public class LanguageLoader {

    BinaryStreamReader reader = new BinaryStreamReader();

    /**
     * Returns null when the platform has no stream for the code or reading fails, so callers treat
     * both cases as missing strings.
     */
    private String[] loadStrings(String languageCode, int resourceId) {
        try {
            DataSource stream = AppEnvironment.platform.openStream(languageCode + "_strings", "strings", resourceId);
            if (stream == null) // only some languages' strings ship; the others are filled in from the backup
                return null;
            int count = reader.readUnsignedShort(stream);
            String[] strings = reader.readLongStrings(count, stream);
            stream.close();
            return strings;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for a non-null array with no null entries; an empty array counts as complete.
     */
    private boolean hasAllStrings(String[] strings) {
        if (strings == null)
            return false;

        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null)
                return false;
        }
        return true;
    }

    /**
     * Fills the null slots of strings1 in place from the same index of strings2; if either array
     * is null, the other one is returned unchanged.
     */
    private String[] fillMissing(String[] strings1, String[] strings2) {
        if (strings1 == null || strings2 == null)
            return strings1 == null ? strings2 : strings1;

        for (int i = 0; i < strings1.length; i++) {
            if (strings1[i] == null)
                strings1[i] = strings2[i];
        }
        return strings1;
    }

    public String[] initLanguage(int resourceId) {
        LanguageManager languageManager = app.crossword.market.LanguageManager.getInstance();
        String key = "";
        int appId = GameCatalog.getSelectedGame().appId;
        if (appId == 33)
            key = "aa.";

        // For these app ids, sets initialDefaultParamsSet once a main language code has been
        // stored.
        if (appId == 3 ||
                appId == 1 ||
                appId == 19 ||
                appId == 15 ||
                appId == 9) {
            KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
            boolean initialDefaultParamsSet = prefs.getBoolean(key + "initialDefaultParamsSet", false);
            if (!initialDefaultParamsSet) {
                String mainCode = prefs.getString(key + "uiLanguage.mainCode", null);
                if (mainCode != null)
                    prefs.putBoolean(key + "initialDefaultParamsSet", true);
            }
        }

        KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
        String mainCode = prefs.getString(key + "uiLanguage.mainCode", null);

        // transition to 2 letter language code
        if (mainCode != null && mainCode.length() > 2 && !mainCode.equals("phone")) {
            String countryCode = null;
            // A code such as fr_CA yields the country CA from indices 3 and 4, which is stored
            // only if LocaleTable knows it; the code is then cut to fr and saved.
            if (mainCode.length() >= 5)
                countryCode = mainCode.substring(3, 5);

            if (countryCode != null) {
                if (LocaleTable.countryByCode(countryCode) != null) {
                    prefs.putString(key + "ui.country_code", countryCode);
                }
            }

            mainCode = mainCode.substring(0, 2);
            prefs.putString(key + "uiLanguage.mainCode", mainCode);
        }

        String backupCode = null;
        // With no stored code, or with phone, the language follows the device: it is derived from
        // the platform and stored together with its fallback.
        if (mainCode == null || mainCode.equals("phone")) {
            mainCode = languageManager.normalizeLanguage(App.platform.getAppName());
            prefs.putString(key + "uiLanguage.mainCode", mainCode);

            backupCode = languageManager.getFallbackLanguage(mainCode);
            prefs.putString(key + "uiLanguage.backupCode", backupCode);
        }
        else {
            String normalizedLanguage = languageManager.normalizeLanguage(mainCode);
            // A stored code that normalizes to something else is replaced by English, with the
            // locale set to en_GB.
            if (!normalizedLanguage.equals(mainCode)) {
                prefs.putString(key + "interface.locale", "en" + "_" + "GB");
                mainCode = "en";
                prefs.putString(key + "uiLanguage.mainCode", "en");
                backupCode = languageManager.getFallbackLanguage("en");
                prefs.putString(key + "uiLanguage.backupCode", backupCode);
            }
        }
        languageManager.setLanguage(mainCode);

        App.platform.getAnalytics().setUserProperty("h_language", mainCode);
        GameCatalog.adManager = app.language.LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);

        // Strings load here; the gap-filling step below relies on backupCode having been set by
        // the branches above.
        String[] strings = loadStrings(mainCode, resourceId);

        String countryCode = prefs.getString(key + "ui.country_code", null);
        // On the first run the country comes from the language and the platform's country code.
        // English classic types get the locale en_US or en_GB, and all others get the bare
        // language code.
        if (countryCode == null) {
            GameCatalog.baseUrl = LocaleTable.countryCodeFor(mainCode, App.platform.getCountryCode());

            prefs.putString(key + "ui.country_code", GameCatalog.baseUrl);
            if (mainCode.equals("en") && AppTypes.isClassicType(resourceId)) {
                if (GameCatalog.baseUrl.equals("US"))
                    prefs.putString(key + "interface.locale", mainCode + "_" + "US");
                else
                    prefs.putString(key + "interface.locale", mainCode + "_" + "GB");
            } else {
                prefs.putString(key + "interface.locale", mainCode);
            }
        }
        else
            GameCatalog.baseUrl = countryCode;

        App.platform.getAnalytics().setUserProperty("h_country", GameCatalog.baseUrl);

        // The country id and the KeyCodeBuffer depend on the country just chosen, so these steps
        // must come after it.
        GameCatalog.retryCount = LocaleTable.countryIdOf(GameCatalog.baseUrl);
        GameCatalog.storage = new KeyCodeBuffer();
        GameCatalog.storage.setCodes(GameCatalog.appTitle, GameCatalog.retryCount);

        // fill untranslated strings from the backup language, then from English
        if (!mainCode.equals("en") && !hasAllStrings(strings)) {
            // backupCode is null when the stored main code was kept, so the fallback is computed
            // here and saved only when the preferences manager has a factory.
            GameCatalog.supportEmail = backupCode;
            if (backupCode == null) {
                GameCatalog.supportEmail = languageManager.getFallbackLanguage(mainCode);
                if (PrefsManager.getInstance().getFactory() != null) {
                    prefs.putString(key + "uiLanguage.backupCode", languageManager.getFallbackLanguage(mainCode));
                }
            }
            String[] strings2 = loadStrings(GameCatalog.supportEmail, resourceId);
            strings = fillMissing(strings, strings2);
            // English is tried last, only if the fallback is not itself English and gaps remain;
            // for example, if the fallback were fr and its table lacked entries, en would fill
            // them.
            if (!GameCatalog.supportEmail.equals("en") && !hasAllStrings(strings)) {
                strings2 = loadStrings("en", resourceId);
                strings = fillMissing(strings, strings2);
            }
        }
        return strings;
    }
}
