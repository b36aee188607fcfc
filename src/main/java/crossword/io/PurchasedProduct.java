package crossword.io;

/**
 * A purchase the server has not acknowledged yet.
 */
public class PurchasedProduct {
	public int productId;
	public int price;
	public boolean withAds;
	public String type;

	public PurchasedProduct(int productId, int price, boolean withAds, String type) {
		this.productId = productId;
		this.price = price;
		this.withAds = withAds;
		this.type = type;
	}
}
