/*
 * Converts a set of Scope objects to their URI strings, in the set's iteration order.
 */
package app.util;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Set;

public abstract class ScopeUtils {
    public static String[] scopesToStrings(Set set) {
        Preconditions.checkNotNull(set, "scopes can't be null.");
        // Any element that is not a Scope makes toArray throw ArrayStoreException.
        Scope[] scopeArr = new Scope[set.size()];
        set.toArray(scopeArr);
        Preconditions.checkNotNull(scopeArr, "scopes can't be null.");
        String[] scopeUris = new String[scopeArr.length];
        for (int i = 0; i < scopeArr.length; i++) {
            scopeUris[i] = scopeArr[i].getScopeUri();
        }
        return scopeUris;
    }
}
