/*
 * Holds one untyped value that callers fetch with get and cast themselves.
 */
package app.callback;

public interface Result {
    Object get();
}
