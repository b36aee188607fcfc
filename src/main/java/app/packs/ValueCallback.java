/*
 * Callback receiving a status code with a message, or with content and data.
 */
package app.packs;

public interface ValueCallback {

    void onValue(int statusCode, String message);

    void onValueWithData(int statusCode, String content, Object data);
}
