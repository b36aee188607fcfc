/*
 * Holds a process-wide tier, set by initTier and possibly replaced by swapTier, and scales prices,
 * bonuses, discounts and limits with it. Each scale method reads a level for the current tier from
 * one of the 14-entry tierScale tables, so tier must stay between 0 and 13. That level then
 * indexes a multiplier array or a lookup table.
 */
package app.packs;

import app.ads.App;
import app.crossword.market.GameCatalog;
import crossword.io.GameSettings;
import java.util.Random;

public abstract class TierManager {
    private final static int[] tierScaleA = {
            1,
            1,
            2,
            3,
            1,
            1,
            2,
            1,
            2,
            2,
            3,
            3,
            3,
            4,
    };
    private final static int[] tierScaleB = {
            1,
            1,
            1,
            1,
            2,
            3,
            1,
            1,
            2,
            2,
            2,
            2,
            2,
            2,
    };
    private final static int[] tierScaleC = {
            1,
            1,
            1,
            1,
            1,
            1,
            2,
            3,
            1,
            2,
            2,
            2,
            3,
            2,
    };
    /**
     * A positive value overrides both initTier and swapTier.
     */
    private static int forcedTier = 0;
    public static int tier = 0;

    public static double[] priceMultipliers = {1.0, 1.0, 1.5, 2.0, 2.5};
    public static double[] discountMultipliers = {1.0, 1.0, 0.6, 0.3};
    public static double[] bonusMultipliers = {1.0, 1.0, 1.25, 1.5};
    public static double[] rewardMultipliers = {1.0, 1.0, 2.0, 3.0};
    private final static int[] tierRewards = {
            0,
            1,
            1,
            2,
            3,
            3,
            4,
            5,
            6,
            7
    };
    private final static int[] tierLimits = {
            0,
            1,
            1,
            1,
            2,
            2,
            3,
            3,
            4,
            5
    };
    private final static int[] tierCaps = {
            0,
            1,
            1,
            2,
            3,
            4,
    };
    private final static int[] tierTiers = {
            0,
            1,
            1,
            1,
            2,
            3,
    };
    private final static int[] tierSteps = {
            0,
            1,
            1,
            2,
            2,
            3
    };
    private final static int[] tierBands = {
            0,
            1,
            2,
            2,
            3,
            4
    };

    /**
     * Example: at tier 3, tierScaleA gives level 3 and priceMultipliers[3] is 2.0, so 25 becomes
     * 50; results round up.
     */
    public final static int scaleByTierA(int initial) {
        return (int) Math.ceil(initial * priceMultipliers[tierScaleA[tier]]);
    }

    /**
     * Reads tierScaleC with bonusMultipliers: at tier 7 the level is 3 and the multiplier 1.5, so
     * 10 becomes 15.
     */
    public final static int scaleByTierB(int initial) {
        return (int) Math.ceil(initial * bonusMultipliers[tierScaleC[tier]]);
    }

    /**
     * At level 1 in tierScaleB the value is unchanged; otherwise it is multiplied by
     * discountMultipliers, rounded up and raised to at least 1. Example: tier 5 gives level 3 and
     * factor 0.3, so 10 becomes 3 and 0 becomes 1.
     */
    public final static int scaleByTierC(int initial, int transactionId) {
        // ids 103-105 are never scaled
        if (transactionId == 103 || transactionId == 104 || transactionId == 105) {
            return initial;
        }
        int newVal = tierScaleB[tier];
        if (newVal == 1) {
            return initial;
        }
        newVal = (int) Math.ceil(initial * (discountMultipliers[newVal]));
        if (newVal == 0) {
            newVal = 1;
        }

        return newVal;
    }

    /**
     * Negative input counts as 0, and the lookup tables have 10 entries, so fr must not exceed 9.
     * Level 1 returns fr, level 2 maps through tierRewards and higher levels through tierLimits;
     * fr 5 gives 3 at tier 4 and 2 at tier 5.
     */
    public final static int limitByTier(int fr) {
        if (fr < 0) {
            fr = 0;
        }
        int newVal = tierScaleB[tier];
        if (newVal == 1) {
            return fr;
        }
        if (newVal == 2) {
            return tierRewards[fr];
        }
        return tierLimits[fr];
    }

    /**
     * Replaces a current tier above 1 with the given one, unless a tier is forced.
     */
    public static void swapTier(GameSettings profile, int tier) {
        if (forcedTier > 0) {
            TierManager.tier = forcedTier;
            return;
        }
        // Tiers 0 and 1 are kept.
        if (TierManager.tier <= 1) {
            return;
        }
        System.out.println("T IMCOMPATIBILITY, SWAPPING FROM " + TierManager.tier + " to " + tier);
        // A swap is persisted and reported as the analytics user property; the forced path above
        // does neither.
        TierManager.tier = tier;
        profile.setPlayerRating(tier);
        App.platform.getAnalytics().setUserProperty("tier", Integer.toString(TierManager.tier));
    }

    /**
     * A forced tier wins without being saved, new users get a generated tier saved to the profile,
     * and existing users reuse the stored one; every path ends by reporting the tier to analytics.
     */
    public static void initTier(GameSettings profile, boolean isNewUser) {
        if (forcedTier > 0) {
            tier = forcedTier;
        } else if (isNewUser) {

            if (GameCatalog.getSelectedGame().appId == 31) {
                // nextInt(10) + 1 yields tiers 1 to 10.
                tier = (new Random()).nextInt(10) + 1;
            } else {
                int base = (new Random()).nextInt(4);
                if (base < 2) {
                    tier = 11;
                } else {
                    tier = base + 10;
                }

                tier = 13;
            }

            profile.setPlayerRating(tier);
            System.out.println("NEW USER, GENERATED T: " + tier);
        } else {
            tier = profile.getPlayerRating();
            // With interstitials disabled, a stored nonzero tier is reset to 0 and saved.
            if (!GameCatalog.interstitialsEnabled) {
                if (tier != 0) {
                    tier = 0;
                    profile.setPlayerRating(tier);
                }
            }
            System.out.println("EXISTING USER, USING T: " + tier);
        }
        App.platform.getAnalytics().setUserProperty("tier", Integer.toString(tier));
    }
}
