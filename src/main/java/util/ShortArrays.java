package util;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ShortArrays {
    /**
     * Concatenates the given short primitive arrays and sorts in-place.
     *
     * @param arrays the arrays to concatenate, not null and not containing nulls.
     * @return the concatenated and sorted array, or an empty array if arrays is empty.
     */
    public static short[] concatenateSorted(final ArrayList arrays) {
        // The first pass sums the sizes so the result is allocated once.
        int length = 0;
        for (short[] array : (ArrayList<short[]>) arrays) {
            length += array.length;
        }

        final short[] result = new short[length];
        int ix = 0;
        for (short[] array : (ArrayList<short[]>) arrays) {
            final int size = array.length;
            for (int i = 0; i < size; i++) {
                result[ix++] = array[i];
            }
        }

        // Sorts in ascending numeric order and keeps duplicates. An empty list yields an empty
        // array.
        Arrays.sort(result);
        return result;
    }
}
