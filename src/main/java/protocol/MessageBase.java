package protocol;

/** Something read from the server's line protocol, one element and its value at a time. */
public abstract class MessageBase {

    public abstract void parse(PurchaseResult parser, String element, String value);
}
