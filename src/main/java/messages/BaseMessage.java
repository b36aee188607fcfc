/*
 * Holds the product id, price, app abbreviation and app color shared by product messages, filling
 * them from parsed elements. It also keeps a static table of factories so that a message can be
 * built from a numeric tag.
 */
package messages;

import protocol.MessageBase;
import protocol.PurchaseResult;

public abstract class BaseMessage extends MessageBase {

	/**
	 * Has one slot per tag and is sized by MAX_VERSIONS, so valid tags run from 0 to MAX_VERSIONS
	 * - 1.
	 */
	private static MessageFactory[] factories = new MessageFactory[MessageConstants.MAX_VERSIONS];

	private int productId;
	private int price;

	private String appAbbreviation;
	private String appColor;

	/**
	 * The tag must be in range and registered first with registerFactory; the call returns
	 * whatever that factory creates.
	 */
	public static BaseMessage createMessage(int tag) {
		MessageFactory factory = factories[tag];
		return factory.create();
	}

	public static void registerFactory(int tag, MessageFactory factory) {
		factories[tag] = factory;
	}

	@Override
	public void parse(PurchaseResult parser, String element, String value) {

		if (element.equals("PRDID")) {
			productId =  Integer.parseInt(value);
		}
		else if (element.equals("PRICE")) {
			price =  Integer.parseInt(value);
		}
		else if (element.equals("APPABR")) {
			appAbbreviation =  value;
		}
		else if (element.equals("APPCOL")) {
			appColor =  value;
		}

	}

	public String getAppAbbreviation() {
		return appAbbreviation;
	}

	public int getPrice() {
		return price;
	}

	public int getProductId() {
		return productId;
	}

	public void setAppAbbreviation(String appAbbreviation) {
		this.appAbbreviation = appAbbreviation;
	}

	public void setAppColor(String appColor) {
		this.appColor = appColor;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}


}
