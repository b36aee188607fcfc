/*
 * Maps game ids 3 to 8 to two-letter language codes.
 */
package app.listview;

public abstract class LanguageCodes {
    public static boolean isSupportedLanguage(int gameId) {
        return gameId >= 3 && gameId <= 8;
    }

    public static String languageCodeFor(int gameId) {
        switch (gameId) {
            case 3:
            // The default branch shares the id-3 result, so an unsupported id such as 0 or 9 also
            // returns "en". Use isSupportedLanguage to tell them apart.
            default:
                return "en";
            case 4:
                return "de";
            case 5:
                return "fr";
            case 6:
                return "it";
            case 7:
                return "la";
            case 8:
                return "es";
        }
    }
}
