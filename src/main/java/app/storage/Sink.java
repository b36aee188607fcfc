/*
 * Receives entries and values written with a key and an extra object.
 */
package app.storage;

public interface Sink {
    void writeEntry(int size, String key, int value, Object extra);
    void writeValue(int value, int key, Object extra);
}
