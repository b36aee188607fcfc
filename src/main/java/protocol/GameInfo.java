/*
 * Wraps a Writer so that any write or flush failure comes out as a MessageException carrying the
 * IOException as its cause. Message writes all its lines through it, and writeEnd finishes a
 * message with flush.
 */
package protocol;

import java.io.IOException;
import java.io.Writer;

/** The output side of the server's line: messages write their lines through it. */
public class GameInfo {

    private final Writer out;

    public GameInfo(Writer out) {
        this.out = out;
    }

    public void writeString(String s) throws MessageException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new MessageException("write failed", e);
        }
    }

    public void writeChar(char c) throws MessageException {
        try {
            out.write(c);
        } catch (IOException e) {
            throw new MessageException("write failed", e);
        }
    }

    public void flush() throws MessageException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new MessageException("flush failed", e);
        }
    }
}
