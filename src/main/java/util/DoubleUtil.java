package util;

public abstract class DoubleUtil {
    /**
     * Returns true if the two doubles are within 10 ULPs of each other.
     *
     * @param a the first double to test.
     * @param b the second double to test.
     * @return true if approximately equal, else false.
     */
    public static boolean approximatelyEquals(final double a, final double b) {
        return equalsWithinUlps(a, b, 10);
    }

    /**
     * Returns true if the two doubles are the same or "close enough" to be equal.
     * <p/>
     * Nicer test for floating point equality.
     * <p/>
     * Converts floating point scalars into integers, where the resulting integer difference measures the number of representable values the two floating point numbers are
     * from each other. This difference is called ULPs (Unit in the LastPlace).
     *
     * @param a       the first scalar to compare.
     * @param b       the second scalar to compare.
     * @param maxUlps the maximum ulps distance.
     * @return true if 'a' and 'b' are within 'maxUlps' representable values of each other.
     */
    public static boolean equalsWithinUlps(final double a, final double b, final int maxUlps) {
        long aInt = Double.doubleToLongBits(a);

        if (aInt < 0) {
            // Remaps negative bit patterns so that integer order follows double order across zero.
            // -0.0 maps to 0, the same as +0.0.
            aInt = 0x8000000000000000L - aInt;
        }

        long bInt = Double.doubleToLongBits(b);

        if (bInt < 0) {
            bInt = 0x8000000000000000L - bInt;
        }

        // For example, 1.0 and Math.nextUp(1.0) are 1 apart.
        final boolean eqls = Math.abs(aInt - bInt) <= maxUlps;
        // NaN is never approximately equal to anything, including itself.
        return eqls && !Double.isNaN(a) && !Double.isNaN(b);
    }
}
