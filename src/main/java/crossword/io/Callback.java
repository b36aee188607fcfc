/*
 * A single no-argument action, which RatePrompt runs when the user accepts.
 */
package crossword.io;

public interface Callback {

	public void run();
}
