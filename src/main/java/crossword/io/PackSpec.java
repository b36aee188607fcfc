/*
 * Holds one purchase's fields: the pack, the transaction id, the reason, the price paid as text
 * and the purchase time, all public and filled by the constructor.
 */
package crossword.io;

/**
 * A store purchase as kept in the preferences.
 */
public class PackSpec {
	public String packId;
	public String transId;
	public String reason;
	public String pricePaid;
	public long purchaseTimeStamp;

	public PackSpec(String packId, String transId, String reason, String pricePaid, long purchaseTimeStamp) {
		this.packId = packId;
		this.transId = transId;
		this.reason = reason;
		this.pricePaid = pricePaid;
		this.purchaseTimeStamp = purchaseTimeStamp;
	}
}
