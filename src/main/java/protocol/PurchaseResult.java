package protocol;

import app.packs.BadClueMessage;
import java.io.BufferedReader;
import java.io.IOException;
import messages.EcommerceMessage;
import messages.ProductsOwnedMessage;
import messages.ReceiptValidationMessage;
import messages.UserIdentificationMessage;

/**
 * The input side of the server's line. A message is its type's name on one line, then one "ELEMENT=value" line
 * per field, then "END"; a few elements carry a further line, which the message reads with {@link #value()}.
 */
public class PurchaseResult {

    private final BufferedReader in;

    public PurchaseResult(BufferedReader in) {
        this.in = in;
    }

    /** The next line, or null at the end of the stream. */
    public String value() {
        try {
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the next whole message; null at the end of the stream. */
    public Message read() throws MessageException {
        String type = value();
        if (type == null) {
            return null;
        }
        Message message;
        try {
            message = create(MessageType.valueOf(type.trim()));
        } catch (IllegalArgumentException e) {
            throw new MessageException("unknown message type " + type, e);
        }
        for (String line = value(); line != null && !line.equals(Message.END); line = value()) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                message.parse(this, line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return message;
    }

    private static Message create(MessageType type) {
        switch (type) {
            case USER_IDENTIFICATION:
                return new UserIdentificationMessage();
            case GET_PRODUCTS_OWNED:
                return new ProductsOwnedMessage();
            case ECOMMERCE:
                return new EcommerceMessage();
            case VALIDATE_RECEIPT:
                return new ReceiptValidationMessage();
            default:
                return new BadClueMessage();
        }
    }
}
