/*
 * Carries a receipt to validate and the validation result. It writes product id, transaction id,
 * receipt and result as named elements and reads them back under the same names.
 */
package messages;

import protocol.GameInfo;
import protocol.Message;
import protocol.MessageException;
import protocol.MessageType;
import protocol.PurchaseResult;

public class ReceiptValidationMessage extends Message {

	/**
	 * The product id is text here, not the integer ids used in other messages.
	 */
	private String productId;
	private String transactionId;
	private String receipt;
	private int validationResult;

	public ReceiptValidationMessage() {
		super(MessageType.VALIDATE_RECEIPT);

	}

	@Override
	public void write(GameInfo com) throws MessageException {
		super.write(com);

		writeString(com, "PROD", productId);
		writeString(com, "TRANS", transactionId);
		writeString(com, "RECEIPT", receipt);
		writeInt(com, "RESULT", validationResult);

		writeEnd(com);
	}

	public String getProductId() {
		return productId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public int getValidationResult() {
		return validationResult;
	}

	@Override
	public void parse(PurchaseResult parser, String element, String value) {
		super.parse(parser, element, value);

		if (element.equals("PROD")) {
			productId = value;
		}
		else if (element.equals("TRANS")) {
			transactionId = value;
		}
		else if (element.equals("RECEIPT")) {
			receipt = value;
		}
		else if (element.equals("RESULT")) {
			// The result is the only numeric field, so a non-numeric value throws
			// NumberFormatException.
			validationResult = Integer.parseInt(value);
		}
	}

	@Override
	public String toString() {
		// Shows only the receipt's length, 0 when unset, and never its content.
		return "MSIAPReceiptValidationMessage [productId=" + productId + ", transactionId="
				+ transactionId + ", receiptLength=" + (receipt != null ? receipt.length() : 0)
				+ ", validationResult=" + validationResult + "]";
	}
}
