/*
 * Callback that receives the FadeAnimator raising an event.
 */
package app.ui2;

public interface EventHandler {

	void handleEvent(FadeAnimator source);

}
