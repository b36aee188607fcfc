/*
 * Carries a purchase or balance event for one user. write emits each field as a named element
 * after the base header, and parse reads the same names back, so the two must agree on element
 * names. Purchase details travel only when a transaction id is set.
 */
package messages;

import protocol.GameInfo;
import protocol.Message;
import protocol.MessageException;
import protocol.MessageType;
import protocol.PurchaseResult;

public class EcommerceMessage extends Message {

	private int action;
	private int amount;
	private int balance;
	private int productId;
	private String reason;

	private String subscription;
	private String transactionId;

	private boolean withAds;

	private String iapId;
	private long purchaseTimestamp;
	/**
	 * Kept as text, and written and read back unchanged.
	 */
	private String price;

	public EcommerceMessage() {
		super(MessageType.ECOMMERCE);
	}

	public EcommerceMessage(int userId, int action) {
		super(MessageType.ECOMMERCE, userId);
		this.action = action;
	}

	public EcommerceMessage(int userId, int action, int amount, String reason) {
		super(MessageType.ECOMMERCE, userId);
		this.action = action;
		this.amount = amount;
		this.reason = reason;
	}

	@Override
	public void write(GameInfo com) throws MessageException {
		super.write(com);

		writeInt(com, "ACT", action);
		writeInt(com, "BAL", balance);
		writeInt(com, "AMT", amount);
		writeString(com, "REA", reason);
		writeString(com, "SUB", subscription);
		writeInt(com, "PID", productId);
		writeBoolean(com, "ADS", withAds);
		// Transaction id, IAP id, price and timestamp are sent together, and only when a
		// transaction id is set; without one, the receiver keeps its defaults for these fields,
		// such as a timestamp of 0.
		if(transactionId != null) {
			writeString(com, "TID", transactionId);
			writeString(com, "IAPID", iapId);
			writeString(com, "PRICE", price);
			writeLong(com, "PURCHASE_TS", purchaseTimestamp);
		}

		writeEnd(com);
	}

	public int getAction() {
		return action;
	}

	public int getAmount() {
		return amount;
	}

	public int getBalance() {
		return balance;
	}

	public int getProductId() {
		return productId;
	}

	public String getReason() {
		return reason;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setIapId(String iapId) {
		this.iapId = iapId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setPurchaseTimestamp(long purchaseTimestamp) {
		this.purchaseTimestamp = purchaseTimestamp;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setWithAds(boolean withAds) {
		this.withAds = withAds;
	}

	@Override
	public void parse(PurchaseResult parser, String element, String value) {

		// The base class sees every element first; the chain below then fills the fields this
		// class owns and ignores names it does not know.
		super.parse(parser, element, value);
		if (element.equals("ACT")) {
			action = Integer.parseInt(value);
		}
		else if (element.equals("BAL")) {
			balance = Integer.parseInt(value);
		}
		else if (element.equals("AMT")) {
			amount = Integer.parseInt(value);
		}
		else if (element.equals("PID")) {
			productId = Integer.parseInt(value);
		}
		else if (element.equals("REA")) {
			reason = value;
		}
		else if (element.equals("SUB")) {
			subscription = value;
		}
		else if (element.equals("TID")) {
			transactionId = value;
		}
		else if (element.equals("ADS")) {
			// Only the exact value "T" sets the flag; anything else, including "t", clears it.
			withAds = value.equals("T");
		}
		else if (element.equals("IAPID")) {
			iapId = value;
		}
		else if (element.equals("PRICE")) {
			price = value;
		}
		else if (element.equals("PURCHASE_TS")) {
			// Parsed as a long, so a value past the int range still fits.
			purchaseTimestamp = Long.parseLong(value);
		}
	}

	@Override
	public String toString() {
		// Lists only the core fields and leaves out the transaction, subscription and purchase
		// details.
		return "MSEcommerceMessage [action=" + action + ", amount=" + amount + ", reason=" + reason
				+ ", balance=" + balance + ", productId=" + productId + ", withAds=" + withAds
				+ super.toString() + "]";
	}


}
