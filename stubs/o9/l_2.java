package o9;

import java.util.Collections;
import java.util.List;

/** Stand-in for Kotlin's kotlin.collections.CollectionsKt under the app's shrunk name: optimizeReadOnlyList. */
public final class l_2 {
    public static List h(List list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
