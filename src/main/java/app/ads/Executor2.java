/*
 * Abstraction that runs a Runnable, with timing and thread left to implementations.
 */
package app.ads;

public interface Executor2 {

    void execute(Runnable runnable);
}
