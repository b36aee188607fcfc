/*
 * Declares a single accessor that returns a text label.
 */
package app.storage;

public interface Labeled {
    String getLabel();
}
