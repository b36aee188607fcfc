/*
 * Declares a callback load: load passes a Result to the Receiver's onResult.
 */
package app.callback;

public interface Loader {
    public interface Receiver{ public void onResult( Result result); }
    void load( Receiver receiver );
}
