/*
 * Lists the products a user owns, split into ids without ads and ids with ads. Each list is
 * written as a count element, followed by one line of comma-separated ids when the count is above
 * zero. parseIds reads that same shape back.
 */
package messages;

import protocol.GameInfo;
import protocol.Message;
import protocol.MessageException;
import protocol.MessageType;
import protocol.PurchaseResult;

import java.util.ArrayList;

public class ProductsOwnedMessage extends Message {

	private ArrayList productIdsNoAds;
	private ArrayList productIdsWithAds;

	public ProductsOwnedMessage() {
		super(MessageType.GET_PRODUCTS_OWNED, 0);
	}

	public ProductsOwnedMessage(int userId) {
		super(MessageType.GET_PRODUCTS_OWNED, userId);
	}

	// The element value holds the count; the ids follow as one comma-separated line
	private ArrayList parseIds(PurchaseResult parser, String value) {
		int idLength = Integer.parseInt(value);
		ArrayList ids = new ArrayList();
		// A count of 0 reads no line and returns an empty list.
		if (idLength > 0) {
			String[] idStrings = parser.value().split(",");
			// Takes no more ids than the count says: a count of 2 with the line "4,9,12" yields 4
			// and 9.
			int count = Math.min(idLength, idStrings.length);
			for (int i = 0; i < count; i++) {
				ids.add(Integer.valueOf(Integer.parseInt(idStrings[i])));
			}
		}

		return ids;
	}

	private void writeIds(GameInfo com, ArrayList productIds, String elementName)
			throws MessageException {
		// A null or empty list is sent as a count of 0 with no id line, which matches what
		// parseIds expects.
		if (productIds == null || productIds.size() <= 0) {
			writeInt(com, elementName, 0);
		}
		else {
			writeInt(com, elementName, productIds.size());
			StringBuilder products = new StringBuilder();
			int i;

			for (i = 0; i < productIds.size(); i++) {
				if (i != 0) {
					products.append(',');
				}
				products.append(Integer.toString(((Integer)productIds.get(i))
						.intValue()));
			}
			com.writeString(products.toString());
			// Ends the id line that follows the count.
			com.writeChar('\n');
		}

	}

	@Override
	public void write(GameInfo com) throws MessageException {
		super.write(com);
		writeIds(com, productIdsNoAds, "NOA");
		writeIds(com, productIdsWithAds, "WIA");
		writeEnd(com);
	}

	/**
	 * Null until a NOA element is parsed.
	 */
	public ArrayList getProductIdsNoAds() {
		return productIdsNoAds;
	}

	public ArrayList getProductIdsWithAds() {
		return productIdsWithAds;
	}

	@Override
	public void parse(PurchaseResult parser, String element, String value) {
		super.parse(parser, element, value);

		if (element.equals("NOA")) {
			productIdsNoAds = parseIds(parser, value);
		}
		else if (element.equals("WIA")) {
			productIdsWithAds = parseIds(parser, value);
		}
	}

	@Override
	public String toString() {
		return "MSProductsOwnedMessage [userId=" + getUserId() + ", productIdsNoAds=" + productIdsNoAds
				+ ", productIdsWithAds=" + productIdsWithAds +  super.toString()
				+ "]";
	}
}
