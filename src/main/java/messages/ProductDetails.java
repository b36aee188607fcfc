/*
 * Describes one catalog product on top of the shared message fields. parse fills its catalog data,
 * setters and transient flags track its state in the app, and compareItems sorts by language,
 * country, kind, rank and product number. Price and sold state are tied together: a zero price
 * marks the product sold and keeps it sold. Subclasses supply the summary, availability and
 * matching rules, and load their own data.
 */
package messages;

import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.packs.Metric;
import protocol.PurchaseResult;
import util.DoubleUtil;

public abstract class ProductDetails extends BaseMessage implements Comparable {


	private String language;
	private String country;
	private int productNumber;
	private String extendedName;
	private String extendedDescription;
	private int number;
	private int priceWithAds;

	private int rank;
	private int groupId;
	private int difficulty;
	private boolean enabled;

	private ProductDetails parent;
	/**
	 * These fields are transient, so default Java serialization skips them; they hold only runtime
	 * state.
	 */
	private transient boolean sold;
	protected transient boolean pending;
	private transient double weight;
	private transient double priceValue;
	private transient boolean hidden;
	private transient int level;
	private transient int slot;
	private transient boolean active = true;

	/**
	 * Language and country must be set on both items, since they are compared with equals first.
	 * The remaining keys compare as numbers, so two items that differ only in rank, 3 against 5,
	 * give -1.
	 */
	public int compareItems(ProductDetails item) {
		if (!language.equals(item.language)) {
			return language.compareTo(item.language);
		}
		if (!country.equals(item.country)) {
			return country.compareTo(item.country);
		}
		if (getKind() != item.getKind()){
			return getKind()<item.getKind()? -1:1;
		}
		if (rank != item.rank) {
			return rank < item.rank ? -1 : 1;
		}
		if (productNumber != item.productNumber) {
			return productNumber < item.productNumber ? -1 : 1;
		}
		return 0;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * A product whose parent has a weight close to 1 costs nothing here. Otherwise the price with
	 * ads is returned, halved with integer division when interstitials are off, so 199 becomes 99.
	 */
	public int getDiscountedAmount() {
		if (parent != null
				&& DoubleUtil.approximatelyEquals(parent.getWeight(), 1)) {
			return 0;
		}

		int amount = priceWithAds;
		if (!GameCatalog.interstitialsEnabled) {
			return amount / 2;
		}
		return amount;
	}

	public String getDisplayName() {
		return null;
	}

	public String getExtendedDescription() {
		return extendedDescription;
	}

	public String getExtendedName() {
		return extendedName;
	}

	public int getGroupId() {
		return groupId;
	}

	/**
	 * Ignores its argument and returns this product's own id.
	 */
	public int getIdFor(int productId) {
		return getProductId();
	}

	public int getKind() {
		return 0;
	}

	public String getLanguage() {
		return language;
	}

	public int getLevel() {
		return level;
	}

	public String getNameFor(int productId) {
		return null;
	}

	public int getNumber() {
		return number;
	}

	public double getPriceValue() {
		return priceValue;
	}

	public int getProductNumber() {
		return productNumber;
	}

	public ProductDetails getParent() {
		return parent;
		}

	public int getRank() {
		return rank;
	}

	public int getSlot() {
		return slot;
		}

	public abstract String getSummary();

	public double getWeight() {
		return weight;
	}

	public boolean isActive() {
		return active;
	}

	public abstract boolean isAvailable(int productId);

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Ignores the slot and reports the single enabled flag.
	 */
	public boolean isEnabledFor(int slot) {
		return enabled;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isPending() {
		return pending;
	}

	public boolean isSold() {
		return sold;
	}

	public abstract boolean matches(String language, int groupId, int productType, int productId);

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	@Override
	public int compareTo(Object item) {
		return compareItems((ProductDetails)item);
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Enabling also marks the product pending. Disabling leaves pending as it was; clearPending
	 * resets it.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			this.pending = true;
		}
	}

	public void setExtendedDescription(String extendedDescription) {
		this.extendedDescription = extendedDescription;
	}

	public void setExtendedName(String extendedName) {
		this.extendedName = extendedName;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void applyTo(int productId, Metric metric) {
	}

	public abstract void loadFrom(AppInfo game, String[] metricClasses,
			String[] metricFiles, int catalogState);

	/**
	 * Gives the distance of an id from this product's id, so 105 against an own id of 100 gives 5.
	 */
	public int offsetFrom(int productId) {
		return productId - getProductId();
	}

	public void clearPending() {
		this.pending = false;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setParent(ProductDetails parent) {
		this.parent = parent;
	}

	/**
	 * A zero price marks the product sold; any other price leaves sold unchanged.
	 */
	public void setPriceWithAds(int price) {
		this.priceWithAds = price;
		if (price == 0)
		{
			this.sold = true;
		}
	}

	public void setPriceValue(double price) {
		priceValue = price;
	}


	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}

	public void setReserved(String string) {
	}

	public void setSlot(int slot) {
		 this.slot = slot;
		}

	public void setSold(boolean sold) {
		// Only priced products take the new value, so a product with price 0 stays sold whatever
		// is passed.
		if (priceWithAds>0)
		{
			this.sold = sold;
		}
		}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	protected String padTwoDigits(int value) {
		// Prefixes a zero below 10, so 7 becomes "07" and 12 stays "12".
		return (value < 10 ? "0" : "") + Integer.toString(value);
	}

	@Override
	public void parse(PurchaseResult parser, String element, String value) {
		// BaseMessage reads the shared product fields first; the names below cover the catalog
		// fields.
		super.parse(parser, element, value);

		if (element.equals("LANG")) {
			language = value;
		}
		else if (element.equals("CTRY")) {
			country = value;
		}
		else if (element.equals("PNUM")) {
			productNumber = Integer.parseInt(value);
		}
		else if (element.equals("XNAM")) {
			extendedName = value;
		}
		else if (element.equals("XDSC")) {
			extendedDescription = value;
		}
		else if (element.equals("NUM")) {
			number = Integer.parseInt(value);
		}
		else if (element.equals("PWA")) {
			// Set directly, so unlike setPriceWithAds this does not touch the sold flag.
			priceWithAds = Integer.parseInt(value);
		}
		else if (element.equals("GD")) {
			groupId = Integer.parseInt(value);
		}
		else if (element.equals("DIFF")) {
			difficulty = Integer.parseInt(value);
		}
	}

}
