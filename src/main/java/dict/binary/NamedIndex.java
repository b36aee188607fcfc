package dict.binary;

/**
 * A named set of integer indices (entry codes).
 */
public class NamedIndex {

	private String name;
	private int[] indices;

	/**
	 * Create a new NamedIndex
	 *
	 * @param name    the name of the index entry
	 * @param indices the indices
	 */
	public NamedIndex(String name, int[] indices) {
		this.name = name;
		// Keeps the caller's array itself, so later changes to it show through getIndices.
		this.indices = indices;
	}

	/**
	 * Returns the name
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the indices
	 *
	 * @return the indices
	 */
	public int[] getIndices() {
		return indices;
	}

}
