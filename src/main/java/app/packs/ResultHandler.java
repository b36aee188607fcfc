/*
 * Callback receiving either a success message or a numeric error code.
 */
package app.packs;

public interface ResultHandler {
    void onSuccess(String message);

    void onFailure(int errorCode);
}
