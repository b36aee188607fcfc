package protocol;

/** A message could not be written to or read from the server's line. */
public class MessageException extends Exception {

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
