/*
 * Computes a 32-bit MurmurHash3 of a byte range. Each 4-byte little-endian block is scrambled and
 * mixed into the seed, then 1 to 3 leftover bytes are folded in. Finally the state, mixed with the
 * length, goes through murmurHashFinish.
 */
package app.util;

public abstract class Murmur3Hash {
    public static int murmurHash3_32(byte[] data, int offset, int length, int seed) {
        // end is offset plus length rounded down to a multiple of 4, so length 7 gives offset+4
        // and leaves 3 tail bytes.
        int end = (length & -4) + offset;
        for (int j = offset; j < end; j += 4) {
            int i = (data[j] & 255) | ((data[j + 1] & 255) << 8) | ((data[j + 2] & 255) << 16) | (data[j + 3] << 24);
            int i3 = -862048943 * i;
            seed ^= 461845907 * ((i3 << 15) | (i3 >>> 17));
            int i5 = seed >>> 19;
            seed = 5 * (i5 | (seed << 13)) - 430675100;
        }
        // remaining tail bytes; the cases fall through
        int i = 0;
        switch (length & 3) {
            case 3:
                i = (data[end + 2] & 255) << 16;
            case 2:
                i |= (data[end + 1] & 255) << 8;
            case 1:
                int i6 = ((data[end] & 255) | i) * -862048943;
                seed ^= (461845907 * ((i6 << 15) | (i6 >>> 17)));
                break;
            default:
                break;
        }
        return murmurHashFinish(seed ^ length);
    }

    /**
     * Final avalanche step of alternating xor-shifts and multiplies.
     */
    private static int murmurHashFinish(int i) {
        int i2 = i ^ (i >>> 16);
        int i3 = -2048144789 * i2;
        int i4 = i3 ^ (i3 >>> 13);
        int i5 = -1028477387 * i4;
        return i5 ^ (i5 >>> 16);
    }
}
