/*
 * Answers whether a code belongs to a fixed set of five two-letter codes, building the set on the
 * first call.
 */
package app.crossword.market;

import java.util.HashSet;

public abstract class ReservedCodes {
    public static HashSet reservedCodes;

    public static boolean isReserved(String code) {
        if (reservedCodes == null) {
            reservedCodes = new HashSet();
            reservedCodes.add("HM");
            reservedCodes.add("KQ");
            reservedCodes.add("QZ");
            reservedCodes.add("WC");
            reservedCodes.add("AA");
        }
        // Matching is exact and case-sensitive, so "hm" is not reserved.
        return reservedCodes.contains(code);
    }
}
