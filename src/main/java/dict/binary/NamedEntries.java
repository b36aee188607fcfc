package dict.binary;

import java.util.ArrayList;

/**
 * A named collection of item-entries.
 */
public class NamedEntries {

	private ArrayList items;
	private String name;

	/**
	 * Create a new NamedEntries
	 *
	 * @param name    the name
	 * @param items the items
	 */
	public NamedEntries(String name, ArrayList items) {
		this.name = name;
		// Keeps the caller's list itself, so later changes to it show through getItems.
		this.items = items;
	}

	/**
	 * Returns the items
	 *
	 * @return the items
	 */
	public final ArrayList getItems() {
		return items;
	}

	/**
	 * Returns the name
	 *
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

}
