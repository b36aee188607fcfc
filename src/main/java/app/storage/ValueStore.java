/*
 * Store of string values by key, with a download call that takes a type.
 */
package app.storage;

public interface ValueStore {
    void download(int type, String key, String value, Object referenceValue, boolean flag);

    String lookupValue(String key);

    boolean hasKey(String key);
}
