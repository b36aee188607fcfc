package app.util;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public abstract class ScopeUtils {
    public static String[] scopesToStrings(Set set) {
        e3.p_2.n(set, "scopes can't be null.");
        Scope[] scopeArr = new Scope[set.size()];
        set.toArray(scopeArr);
        e3.p_2.n(scopeArr, "scopes can't be null.");
        String[] scopeUris = new String[scopeArr.length];
        for (int i = 0; i < scopeArr.length; i++) {
            scopeUris[i] = scopeArr[i].getScopeUri();
        }
        return scopeUris;
    }
}
