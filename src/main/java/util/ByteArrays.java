package util;

public abstract class ByteArrays {
    /**
     * Returns true if the 'other' byte array range is exactly equal to the source array.
     * <p/>
     * Does NOT check the other array size, which must be greater or equal to the given offset plus length.
     *
     * @param source the source byte array to compare from, not null.
     * @param other  the other byte array to compare to, not null and not smaller than offset + length.
     * @param offset the offset to start comparison at.
     * @param length the length in bytes to compare.
     */
    public static boolean rangeEquals(final byte[] source, final byte[] other, final int offset, final int length) {
        final int sourceLength = source.length;

        // Succeeds only when length equals source.length. The whole of source is compared against
        // other[offset .. offset + length).
        if (sourceLength != length) {
            return false;
        }

        // For example, source {1,2}, other {9,1,2}, offset 1 and length 2 gives true.
        for (int i = 0; i < sourceLength && i < length; i++) {
            if (source[i] != other[offset + i]) {
                return false;
            }
        }

        return true;
    }
}
