/*
 * Classifies integer catalog entry types with overlapping predicates, several of which build on
 * others: isSeriesType includes isSubscriptionType, and isLimitedType and isBonusType both include
 * isExtraType. One value can therefore pass many tests; type 33, for instance, is special, paid,
 * extra, core, limited and bonus at once.
 */
package app.crossword.market;

public abstract class AppTypes {

    public static boolean isSpecialType(int entryType)
    {
        return isSeriesType(entryType) || entryType == 1 || entryType == 33;
    }

    public static boolean isPaidType(int entryType)
    {
        return isSeriesType(entryType) || entryType == 33;
    }

    public static boolean isCategoryType(int entryType)
    {
        // Covers every classic type plus every series type: 3, 7, 9, 15, 19, 21, 25, 27 and 29.
        return entryType == 3 || entryType == 9 || entryType == 21 || isPuzzleType(entryType) || isSeriesType(entryType);
    }

    public static boolean isSeriesType(int entryType)
    {
        // Series means the three basic types plus subscription type 29. So 29 is special, paid and
        // a category, but it is not core.
        return entryType == 7 || entryType == 25 || entryType == 27 || isSubscriptionType(entryType);
    }

    public static boolean isSubscriptionType(int entryType)
    {
        return entryType == 29;
    }

    public static boolean isLimitedType(int entryType)
    {
        // Resolves to 29, 31, 33, 35, 37 and 39.
        return (entryType == 31) || isSubscriptionType(entryType) || isExtraType(entryType);
    }

    public static boolean isExtraType(int entryType)
    {
        return entryType == 39 || entryType == 35 || entryType == 37 || entryType == 33;
    }

    public static boolean isCoreType(int entryType)
    {
        return isBasicType(entryType) || entryType == 1 || entryType == 33;
    }

    public static boolean isBasicType(int entryType)
    {
        return entryType == 7 || entryType == 25 || entryType == 27;
    }

    public static boolean isRestrictedType(int entryType)
    {
        return (entryType == 31);
    }

    public static boolean isPuzzleType(int entryType)
    {
        return (entryType == 15) || (entryType == 19);
    }

    public static boolean isClassicType(int entryType)
    {
        return (entryType == 3 || entryType == 9 || entryType == 15 || entryType == 19 || entryType == 21);
    }

    public static boolean isBonusType(int entryType) {

        // Type 39 also appears in isExtraType, so the full set is 31, 33, 35, 37 and 39.
        return (entryType == 31) || (entryType == 39) || isExtraType(entryType);
    }

}
