/*
 * Builds the genre picker options as a SettingsValue stored under the profile's gamePrefix plus
 * "preferences.selectedGenres", and maps numeric genre ids to localized names. It caches one
 * variant with the foreign-word genre and one without. getGenreList fills the shared gb options,
 * sizes them for the screen and wraps them. applyScreenSize works on whichever gb was built last,
 * so it needs a prior getGenreList call.
 */
package app.packs;

import app.ads.App;
import app.ads.AppMy;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import crossword.io.GameSettings;
import crossword.io.MultiSelectOptions;
import crossword.io.SettingsValue;

/**
 * List of genres game packs and exercises can be associated with.
 */
public abstract class GenreCatalog {
    /**
     * Cached variant built with fwe true; both variants share the same preference key.
     */
    public static SettingsValue genreListWithForeign;
    public static SettingsValue genreList;
    private static MultiSelectOptions gb;

    /**
     * For any app other than appId 33, a cached variant is returned as is and displayId and
     * profile are ignored; appId 33 rebuilds on every call and replaces the cache. The fwe variant
     * adds foreign word (13) and society (21) and leaves out help (18), the other does the
     * reverse; ids 5 and 14 are never added.
     */
    public static SettingsValue getGenreList(boolean fwe, int displayId, GameSettings profile) {
        if (GameCatalog.getSelectedGame().appId != 33) {
            if (fwe && genreListWithForeign != null) {
                return genreListWithForeign;
            }
            if (!fwe && genreList != null) {
                return genreList;
            }
        }
        // A fresh options object on each build, so values cached earlier keep their own options.
        gb = new MultiSelectOptions();
        gb.addGenre(AppMy.genreArchitecture, 15, "genre/" + "architecture.jpg");
        gb.addGenre(AppMy.genreArt, 1, "genre/" + "art.jpg");
        gb.addGenre(AppMy.genreEntertainment, 2, "genre/" + "entertainment.jpg");
        gb.addGenre(AppMy.genreFashion, 16, "genre/" + "fashion.jpg");
        gb.addGenre(AppMy.genreFoodDrink, 17, "genre/" + "food&drink.jpg");

        if (fwe) {
            gb.addGenre(AppMy.genreForeignWord, 13, "genre/" + "foreign_word.jpg");

        }
        if (!fwe) {
            gb.addGenre(AppMy.genreHelp, 18, "base/" + "help.png");

        }
        gb.addGenre(AppMy.genreGeography, 3, "genre/" + "geography.jpg");
        gb.addGenre(AppMy.genreHistory, 4, "genre/" + "history.jpg");
        gb.addGenre(AppMy.genreHousehold, 19, "genre/" + "household.jpg");
        gb.addGenre(AppMy.genreLeisure, 20, "genre/" + "leisure.jpg");
        gb.addGenre(AppMy.genreLiterature, 6, "genre/" + "literature.jpg");
        gb.addGenre(AppMy.genreMilitary, 7, "genre/" + "military.jpg");
        gb.addGenre(AppMy.genreMusic, 8, "genre/" + "music.jpg");
        gb.addGenre(AppMy.genreNature, 9, "genre/" + "nature.jpg");

        gb.addGenre(AppMy.genrePolitics, 10, "genre/" + "politics.jpg");
        gb.addGenre(AppMy.genreScience, 11, "genre/" + "science.jpg");
        if (fwe) {
            gb.addGenre(AppMy.genreSociety, 21, "genre/" + "society.jpg");

        }
        gb.addGenre(AppMy.genreSport, 12, "genre/" + "sport.jpg");
        gb.addGenre(AppMy.genreTransport, 22, "genre/" + "transport.jpg");

        // Sizing runs on the gb just filled, before it is wrapped.
        applyScreenSize(App.platform.getScreenMetrics());
        if (fwe) {
            genreListWithForeign = new SettingsValue(displayId, profile.gamePrefix + "preferences.selectedGenres", gb);
            return genreListWithForeign;
        }
        genreList = new SettingsValue(displayId, profile.gamePrefix + "preferences.selectedGenres", gb);
        return genreList;
    }


    /**
     * Covers ids 1 to 22, including 5 and 14, which getGenreList does not offer; any other id
     * falls to the default.
     */
    public static String getGenreName(int id) {

        switch (id) {
            case 1:
                return App.platform.getString(AppMy.genreArt);
            case 2:
                return App.platform.getString(AppMy.genreEntertainment);
            case 3:
                return App.platform.getString(AppMy.genreGeography);
            case 4:
                return App.platform.getString(AppMy.genreHistory);
            case 5:
                return App.platform.getString(AppMy.genreId5Label);
            case 6:
                return App.platform.getString(AppMy.genreLiterature);
            case 7:
                return App.platform.getString(AppMy.genreMilitary);
            case 8:
                return App.platform.getString(AppMy.genreMusic);
            case 9:
                return App.platform.getString(AppMy.genreNature);
            case 10:
                return App.platform.getString(AppMy.genrePolitics);
            case 11:
                return App.platform.getString(AppMy.genreScience);
            case 12:
                return App.platform.getString(AppMy.genreSport);
            case 13:
                return App.platform.getString(AppMy.genreForeignWord);
            case 14:

                return App.platform.getString(AppMy.genreId14Label);
            case 15:

                return App.platform.getString(AppMy.genreArchitecture);
            case 16:

                return App.platform.getString(AppMy.genreFashion);
            case 17:
                return App.platform.getString(AppMy.genreFoodDrink);
            case 18:
                return App.platform.getString(AppMy.genreHelp);
            case 19:
                return App.platform.getString(AppMy.genreHousehold);
            case 20:
                return App.platform.getString(AppMy.genreLeisure);
            case 21:
                return App.platform.getString(AppMy.genreSociety);
            case 22:
                return App.platform.getString(AppMy.genreTransport);
            default:
                return "TODO";
        }
    }

    /**
     * Selects index 2 and three rows, then sets the horizontal scale by size class: 0.8 for small
     * phones, 1.25 for large phones and 2.5 for both tablet sizes. Any other size keeps gb's
     * current scale.
     */
    public static void applyScreenSize(ScreenMetrics sizeMe) {
        gb.setSelectedIndex(2);
        gb.setRowCount(sizeMe.isPhone() ? 3 : 3);
        switch (sizeMe.screenSize) {
            case SMALL_PHONE:
                gb.setScaleX(0.8);
                break;
            case LARGE_PHONE:
                gb.setScaleX(1.25);
                break;
            case SMALL_TABLET:
                gb.setScaleX(2.5);
                break;
            case LARGE_TABLET:
                gb.setScaleX(2.5);
                break;
        }
    }
}
