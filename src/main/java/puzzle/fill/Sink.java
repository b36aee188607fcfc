/*
 * Callback interface that takes one int value per call.
 */
package puzzle.fill;

public interface Sink {
    void accept(int value);
}
