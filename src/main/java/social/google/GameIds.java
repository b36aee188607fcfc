/*
 * Chooses, for the game currently selected in GameCatalog, one of twelve fixed arrays of ten
 * leaderboard id strings. The two lookups use the same appId cases, so each supported game gets a
 * matching pair: a primary array from getIncrementIds and an alternate one from
 * getIncrementIdsAlt. For example, appId 9 gives idsSetAlpha and idsSetBeta. The appIds 7, 27 and
 * 25 share one pair, and any other appId gets null from both. Callers index the arrays by slot
 * number, so position within an array matters and valid indexes run from 0 to 9.
 */
package social.google;

import app.crossword.market.GameCatalog;

/**
 * Abstract and holding only static members, so it serves as a lookup holder and is never
 * instantiated itself.
 */
public abstract class GameIds
{
    /**
     * Primary set for appId 9. The order of the ten entries decides which slot index reports to
     * which leaderboard, so reordering them moves scores between boards.
     */
    private static String[] idsSetAlpha =
    {
        "CgkIhauAkKIDEAIQAg",
        "CgkIhauAkKIDEAIQBA",
        "CgkIhauAkKIDEAIQBQ",
        "CgkIhauAkKIDEAIQBg",
        "CgkIhauAkKIDEAIQLw",
        "CgkIhauAkKIDEAIQCA",
        "CgkIhauAkKIDEAIQCQ",
        "CgkIhauAkKIDEAIQCg",
        "CgkIhauAkKIDEAIQCw",
        "CgkIhauAkKIDEAIQDA",
    };

    /**
     * Alternate partner of idsSetAlpha, also for appId 9. Entry i here pairs with entry i of the
     * primary set through the shared slot index.
     */
    private static String[] idsSetBeta =
    {
        "CgkIhauAkKIDEAIQAw",
        "CgkIhauAkKIDEAIQDQ",
        "CgkIhauAkKIDEAIQDg",
        "CgkIhauAkKIDEAIQDw",
        "CgkIhauAkKIDEAIQEA",
        "CgkIhauAkKIDEAIQEQ",
        "CgkIhauAkKIDEAIQEg",
        "CgkIhauAkKIDEAIQEw",
        "CgkIhauAkKIDEAIQFA",
        "CgkIhauAkKIDEAIQFQ",
    };

    private static String[] idsSetGamma =
    {
        "CgkItPv11toYEAIQAA",
        "CgkItPv11toYEAIQAQ",
        "CgkItPv11toYEAIQAg",
        "CgkItPv11toYEAIQAw",
        "CgkItPv11toYEAIQBA",
        "CgkItPv11toYEAIQBQ",
        "CgkItPv11toYEAIQBg",
        "CgkItPv11toYEAIQBw",
        "CgkItPv11toYEAIQCA",
        "CgkItPv11toYEAIQCQ",
    };

    private static String[] idsSetDelta =
    {
        "CgkItPv11toYEAIQCg",
        "CgkItPv11toYEAIQCw",
        "CgkItPv11toYEAIQDA",
        "CgkItPv11toYEAIQDQ",
        "CgkItPv11toYEAIQDg",
        "CgkItPv11toYEAIQDw",
        "CgkItPv11toYEAIQEA",
        "CgkItPv11toYEAIQEQ",
        "CgkItPv11toYEAIQEg",
        "CgkItPv11toYEAIQEw",
    };

    private static String[] idsSetEpsilon =
    {
        "CgkInfGTgs4eEAIQCQ",
        "CgkInfGTgs4eEAIQCg",
        "CgkInfGTgs4eEAIQCw",
        "CgkInfGTgs4eEAIQDA",
        "CgkInfGTgs4eEAIQDQ",
        "CgkInfGTgs4eEAIQDg",
        "CgkInfGTgs4eEAIQDw",
        "CgkInfGTgs4eEAIQEA",
        "CgkInfGTgs4eEAIQEQ",
        "CgkInfGTgs4eEAIQEg",
    };

    private static String[] idsSetZeta =
    {
        "CgkIpNLrxJ8BEAIQBA",
        "CgkIpNLrxJ8BEAIQBQ",
        "CgkIpNLrxJ8BEAIQBg",
        "CgkIpNLrxJ8BEAIQBw",
        "CgkIpNLrxJ8BEAIQCA",
        "CgkIpNLrxJ8BEAIQCQ",
        "CgkIpNLrxJ8BEAIQCg",
        "CgkIpNLrxJ8BEAIQCw",
        "CgkIpNLrxJ8BEAIQDA",
        "CgkIpNLrxJ8BEAIQDQ",
    };

    /**
     * Alternate set shared by appIds 7, 27 and 25, the partner of idsSetEpsilon.
     */
    private static String[] idsSetEta =
    {
        "CgkInfGTgs4eEAIQEw",
        "CgkInfGTgs4eEAIQFA",
        "CgkInfGTgs4eEAIQFQ",
        "CgkInfGTgs4eEAIQFg",
        "CgkInfGTgs4eEAIQFw",
        "CgkInfGTgs4eEAIQGA",
        "CgkInfGTgs4eEAIQGQ",
        "CgkInfGTgs4eEAIQGg",
        "CgkInfGTgs4eEAIQGw",
        "CgkInfGTgs4eEAIQHA",
    };

    private static String[] idsSetTheta =
    {
        "CgkI0IzP1IMBEAIQCQ",
        "CgkI0IzP1IMBEAIQCg",
        "CgkI0IzP1IMBEAIQCw",
        "CgkI0IzP1IMBEAIQDA",
        "CgkI0IzP1IMBEAIQDQ",
        "CgkI0IzP1IMBEAIQDg",
        "CgkI0IzP1IMBEAIQDw",
        "CgkI0IzP1IMBEAIQEA",
        "CgkI0IzP1IMBEAIQEQ",
        "CgkI0IzP1IMBEAIQEg",
    };

    private static String[] idsSetIota =
    {
        "CgkI0IzP1IMBEAIQEw",
        "CgkI0IzP1IMBEAIQFA",
        "CgkI0IzP1IMBEAIQFQ",
        "CgkI0IzP1IMBEAIQFg",
        "CgkI0IzP1IMBEAIQFw",
        "CgkI0IzP1IMBEAIQGA",
        "CgkI0IzP1IMBEAIQGQ",
        "CgkI0IzP1IMBEAIQGg",
        "CgkI0IzP1IMBEAIQGw",
        "CgkI0IzP1IMBEAIQHA",
    };

    private static String[] idsSetKappa =
    {
        "CgkI0oTvsa8ZEAIQCA",
        "CgkI0oTvsa8ZEAIQCQ",
        "CgkI0oTvsa8ZEAIQCg",
        "CgkI0oTvsa8ZEAIQCw",
        "CgkI0oTvsa8ZEAIQDA",
        "CgkI0oTvsa8ZEAIQDQ",
        "CgkI0oTvsa8ZEAIQDg",
        "CgkI0oTvsa8ZEAIQDw",
        "CgkI0oTvsa8ZEAIQEA",
        "CgkI0oTvsa8ZEAIQEQ",
    };

    private static String[] idsSetLambda =
    {
        "CgkI0oTvsa8ZEAIQEg",
        "CgkI0oTvsa8ZEAIQEw",
        "CgkI0oTvsa8ZEAIQFA",
        "CgkI0oTvsa8ZEAIQFQ",
        "CgkI0oTvsa8ZEAIQFg",
        "CgkI0oTvsa8ZEAIQFw",
        "CgkI0oTvsa8ZEAIQGA",
        "CgkI0oTvsa8ZEAIQGQ",
        "CgkI0oTvsa8ZEAIQGg",
        "CgkI0oTvsa8ZEAIQGw",
    };

    private static String[] idsSetMu =
    {
        "CgkIpNLrxJ8BEAIQDg",
        "CgkIpNLrxJ8BEAIQDw",
        "CgkIpNLrxJ8BEAIQEA",
        "CgkIpNLrxJ8BEAIQEQ",
        "CgkIpNLrxJ8BEAIQEg",
        "CgkIpNLrxJ8BEAIQEw",
        "CgkIpNLrxJ8BEAIQFA",
        "CgkIpNLrxJ8BEAIQFQ",
        "CgkIpNLrxJ8BEAIQFg",
        "CgkIpNLrxJ8BEAIQFw",
    };

    // leaderboard ids of the selected game; null when the game has none
    public static String[] getIncrementIdsAlt()
    {
        // The selected game is read on every call, so the result follows the current selection
        // rather than an earlier one. Each case here is kept in step with a case in
        // getIncrementIds, so both arrays come back set or both null.
        switch( GameCatalog.getSelectedGame().appId )
        {
            case 9  : return idsSetBeta;
            case 3  : return idsSetDelta;
            case 21 : return idsSetMu;
            case 19 : return idsSetLambda;
            case 15 : return idsSetIota;
            // Fall-through: appIds 7 and 27 reach the same return as 25.
            case 7  :
            case 27 :
            case 25 : return idsSetEta;
            // Indexing this null result throws a NullPointerException, so callers only reach the
            // arrays for listed appIds.
            default : return null;
        }
    }
    
    /**
     * Primary counterpart of getIncrementIdsAlt: it has the same appId cases and returns the other
     * array of each pair, or null for an unlisted appId.
     */
    public static String[] getIncrementIds()
    {
        switch( GameCatalog.getSelectedGame().appId )
        {
            case 9  : return idsSetAlpha;
            case 3  : return idsSetGamma;
            case 21 : return idsSetZeta;
            case 19 : return idsSetKappa;
            case 15 : return idsSetTheta;
            case 7  :
            case 27 :
            case 25 : return idsSetEpsilon;
            default : return null;
        }
    }
}
