package util;

public abstract class Hashes {
    /**
     * Returns a 16-bit hash of the given byte range.
     *
     * @param data   the data to hash, not null.
     * @param offset the offset to start hashing at.
     * @param length the length of the data to hash.
     * @return the hash.
     */
    public static short hash(final byte[] data, final int offset, final int length) {
        // A 64-bit multiply-by-31 hash whose overflow simply wraps. An empty range returns the
        // seed's low bits.
        long hash = 1125899906842597L;

        for (int i = offset; i < offset + length; i++) {
            hash = hash * 31 + data[i];
        }

        // Keeps only the low 16 bits, so results range from -32768 to 32767.
        return (short) (hash & 0xFFFF);
    }
}
