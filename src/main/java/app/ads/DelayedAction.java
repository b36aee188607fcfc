/*
 * Task passed to App.platform.schedule, whose run2 is invoked after the delay.
 */
package app.ads;

public interface DelayedAction {
    void run2();
}
