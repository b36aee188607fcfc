package protocol;

/** The kinds of message exchanged with the app maker's server; the name is the first line of each message. */
public enum MessageType {
    USER_IDENTIFICATION, GET_PRODUCTS_OWNED, ECOMMERCE, VALIDATE_RECEIPT, BAD_CLUE
}
