package protocol;

/** Told when the line to the server is up, when it is down again, and of each message the server sends. */
public interface MessageListener {

    /**
     * Called when the line is up; onReset follows when it is down again.
     */
    void onLoadComplete();

    void onReset();

    void onMessage(Message message);
}
