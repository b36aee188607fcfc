/*
 * Implemented by the widget that SlideTransition moves, which casts it to this type and calls
 * onAnimationEnd after the last frame.
 */
package app.render;

public interface FrameCallback {
    void onAnimationEnd();

    boolean isRunning();
}
