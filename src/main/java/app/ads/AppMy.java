package app.ads;

/**
 * Ids of the genre names (GenreCatalog), in the id space of {@link LanguageIds}.
 * {@link app.codes.CodeRegistry#registerCodes()} numbers them at start.
 */
public class AppMy {
    public static int genreArt;
    public static int genreEntertainment;
    public static int genreGeography;
    public static int genreHistory;
    public static int genreId5Label;
    public static int genreLiterature;
    public static int genreMilitary;
    public static int genreMusic;
    public static int genreNature;
    public static int genrePolitics;
    public static int genreScience;
    public static int genreSport;
    public static int genreForeignWord;
    public static int genreId14Label;
    public static int genreArchitecture;
    public static int genreFashion;
    public static int genreFoodDrink;
    public static int genreHelp;
    public static int genreHousehold;
    public static int genreLeisure;
    public static int genreSociety;
    public static int genreTransport;
}
