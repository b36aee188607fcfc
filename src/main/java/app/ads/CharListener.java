/*
 * Callback handed a single char on each call.
 */
package app.ads;

public interface CharListener {
    void onCharReceived(char c);
}
