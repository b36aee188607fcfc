/*
 * Builds small read-only lists, maps and sets, choosing the backing store by size. Empty and
 * single-element inputs get the Collections singletons. Larger inputs are put into a container
 * from newMapWithCapacity or newSetWithCapacity and then wrapped as unmodifiable. Those helpers
 * pick an androidx ArrayMap or ArraySet for up to 256 entries and a HashMap or HashSet beyond
 * that.
 */
package app.util;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionUtils {

    public static <T> List<T> singletonListOf(T t) {
        return Collections.singletonList(t);
    }

    /**
     * The two-or-more case wraps the passed array without copying it, so later writes to that
     * array show through the returned list.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... tArr) {
        int length = tArr.length;
        if (length == 0) {
            return Collections.emptyList();
        }
        if (length != 1) {
            return Collections.unmodifiableList(Arrays.asList(tArr));
        }
        return Collections.singletonList(tArr[0]);
    }

    /**
     * Duplicate keys collapse and the later value wins: mapOf3(a,1,a,2,b,3) gives {a=2, b=3}.
     */
    public static <T, U> Map<T, U> mapOf3(T t, U u, T t2, U u2, T t3, U u3) {
        Map<T, U> newMapWithCapacity = newMapWithCapacity(3, false);
        newMapWithCapacity.put(t, u);
        newMapWithCapacity.put(t2, u2);
        newMapWithCapacity.put(t3, u3);
        return Collections.unmodifiableMap(newMapWithCapacity);
    }

    public static <T, U> Map<T, U> mapOfArrays(T[] tArr, U[] uArr) {
        int length = tArr.length;
        int length2 = uArr.length;
        // Unequal lengths fail fast: 3 keys and 2 values throw with the message "Key and values
        // array lengths not equal: 3 != 2".
        if (length != length2) {
            StringBuilder sb = new StringBuilder(66);
            sb.append("Key and values array lengths not equal: ");
            sb.append(length);
            sb.append(" != ");
            sb.append(length2);
            throw new IllegalArgumentException(sb.toString());
        }
        int i = 0;
        if (length == 0) {
            return Collections.emptyMap();
        }
        // Two or more pairs are put in array order, so a repeated key keeps its last value.
        if (length != 1) {
            Map<T, U> newMapWithCapacity = newMapWithCapacity(length, false);
            while (i < tArr.length) {
                newMapWithCapacity.put(tArr[i], uArr[i]);
                i++;
            }
            return Collections.unmodifiableMap(newMapWithCapacity);
        }
        return Collections.singletonMap(tArr[0], uArr[0]);
    }

    public static <T> Set<T> setOf3(T t, T t2, T t3) {
        Set<T> newSetWithCapacity = newSetWithCapacity(3, false);
        newSetWithCapacity.add(t);
        newSetWithCapacity.add(t2);
        newSetWithCapacity.add(t3);
        return Collections.unmodifiableSet(newSetWithCapacity);
    }

    /**
     * Sizes 0 to 4 take dedicated branches, and size 3 reuses setOf3. Duplicates collapse, so
     * setOfArray("a","a") returns a one-element set.
     */
    @SafeVarargs
    public static <T> Set<T> setOfArray(T... tArr) {
        int length = tArr.length;
        if (length == 0) {
            return Collections.emptySet();
        }
        if (length == 1) {
            return Collections.singleton(tArr[0]);
        }
        if (length == 2) {
            T t = tArr[0];
            T t2 = tArr[1];
            Set newSetWithCapacity = newSetWithCapacity(2, false);
            newSetWithCapacity.add(t);
            newSetWithCapacity.add(t2);
            return Collections.unmodifiableSet(newSetWithCapacity);
        } else if (length != 3) {
            if (length != 4) {
                Set<T> newSetWithCapacity2 = newSetWithCapacity(length, false);
                Collections.addAll(newSetWithCapacity2, tArr);
                return Collections.unmodifiableSet(newSetWithCapacity2);
            }
            T t3 = tArr[0];
            T t4 = tArr[1];
            T t5 = tArr[2];
            T t6 = tArr[3];
            Set newSetWithCapacity3 = newSetWithCapacity(4, false);
            newSetWithCapacity3.add(t3);
            newSetWithCapacity3.add(t4);
            newSetWithCapacity3.add(t5);
            newSetWithCapacity3.add(t6);
            return Collections.unmodifiableSet(newSetWithCapacity3);
        } else {
            return setOf3(tArr[0], tArr[1], tArr[2]);
        }
    }

    /**
     * The boolean is ignored, and every caller passes false. Up to 256 entries use an ArrayMap;
     * above that, a HashMap sized to the count with load factor 1.0.
     */
    private static <T, U> Map<T, U> newMapWithCapacity(int i, boolean z) {
        return (i <= 256 ? new ArrayMap(i) : new HashMap(i, 1.0f));
    }

    /**
     * With z false, as in every caller, the limit is 256 and the HashSet load factor is 1.0. With
     * z true these become 128 and 0.75.
     */
    private static <T> Set<T> newSetWithCapacity(int i, boolean z) {
        return (i <= (true != z ? 256 : 128) ? new ArraySet(i) : new HashSet(i, true != z ? 1.0f : 0.75f));
    }
}
