/*
 * Callback a widget invokes once its task has finished.
 */
package app.ui2;

public interface CompletionListener {

	void onComplete();

}
