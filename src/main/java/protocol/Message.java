/*
 * Writes messages as text with one line per item: the type's name, then NAME=value lines, then a
 * line END. write puts the common fields first, and subclasses add theirs in write and parse and
 * finish with writeEnd, which also flushes. parse takes one field at a time and leaves fields it
 * does not know unchanged.
 */
package protocol;

import java.util.ArrayList;

/**
 * A message to or from the app maker's server: its type, the user it is about, the server's status (0 = done) and
 * whether the server sent it unasked (pushed). Subclasses add their fields in write and parse.
 */
public abstract class Message extends MessageBase {

    static final String END = "END";

    private final MessageType type;
    private int userId;
    private int status;
    private boolean pushed;
    /**
     * Written and read as FLAG; nothing in this class reads it otherwise.
     */
    private boolean flagged;

    protected Message(MessageType type) {
        this.type = type;
    }

    protected Message(MessageType type, int userId) {
        this.type = type;
        this.userId = userId;
    }

    public MessageType getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPushed() {
        return pushed;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** Writes the type line and the common fields; subclasses add theirs and end with writeEnd. */
    public void write(GameInfo com) throws MessageException {
        // For example, with user 42 the lines start with the type name alone, then UID=42,
        // STATUS=0, PUSH=F, FLAG=F.
        com.writeString(type.name());
        com.writeChar('\n');
        writeInt(com, "UID", userId);
        writeInt(com, "STATUS", status);
        writeBoolean(com, "PUSH", pushed);
        writeBoolean(com, "FLAG", flagged);
    }

    @Override
    public void parse(PurchaseResult parser, String element, String value) {
        // A number that fails to parse throws NumberFormatException out of parse. Booleans are
        // true only for exactly "T", so "F" or "true" both read as false.
        if (element.equals("UID")) {
            userId = Integer.parseInt(value);
        } else if (element.equals("STATUS")) {
            status = Integer.parseInt(value);
        } else if (element.equals("PUSH")) {
            pushed = value.equals("T");
        } else if (element.equals("FLAG")) {
            flagged = value.equals("T");
        }
    }

    protected void writeString(GameInfo com, String element, String value) throws MessageException {
        // A null value writes no line at all, so the reader keeps that field's earlier value.
        if (value == null) {
            return;
        }
        com.writeString(element + "=" + value);
        com.writeChar('\n');
    }

    protected void writeInt(GameInfo com, String element, int value) throws MessageException {
        writeString(com, element, Integer.toString(value));
    }

    protected void writeLong(GameInfo com, String element, long value) throws MessageException {
        writeString(com, element, Long.toString(value));
    }

    protected void writeBoolean(GameInfo com, String element, boolean value) throws MessageException {
        writeString(com, element, value ? "T" : "F");
    }

    /**
     * Ints are written with their toString, the same as strings.
     */
    protected void writeIntList(GameInfo com, String element, ArrayList values) throws MessageException {
        writeStringList(com, element, values);
    }

    protected void writeStringList(GameInfo com, String element, ArrayList values) throws MessageException {
        // A null or empty list writes no line; otherwise the values join with commas, so [3, 7,
        // 12] under IDS gives IDS=3,7,12.
        if (values == null || values.isEmpty()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                line.append(',');
            }
            line.append(values.get(i));
        }
        writeString(com, element, line.toString());
    }

    /**
     * The END line closes the message, and the flush sends the whole message once it is written.
     */
    protected void writeEnd(GameInfo com) throws MessageException {
        com.writeString(END);
        com.writeChar('\n');
        com.flush();
    }
}
