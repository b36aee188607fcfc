/*
 * Callback that takes two untyped arguments and returns nothing.
 */
package app.util;

public interface BiConsumer2 {
    void accept(Object t, Object u);
}
