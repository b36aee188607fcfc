/*
 * Maps each store to the one-letter code that AppInfo.packageFor puts into generated package
 * names. The codes are public static fields, so changing one alters every name built for that
 * store afterward.
 */
package app.crossword.market;

public abstract class StoreCodes {

    public static String googleCode = "g";
    public static String amazonCode = "a";
    public static String appleCode = "i";
    public static String siteCode = "h";
    public static String otherCode = "o";

    public static String codeFor(Store store) {
        switch (store) {
            case GOOGLE:
                return googleCode;
            case AMAZON:
                return amazonCode;
            case APPLE:
                return appleCode;
            case HAVOS:
                return siteCode;
            // Of the five stores, only OTHER reaches this branch.
            default:
                return otherCode;
        }
    }

}
