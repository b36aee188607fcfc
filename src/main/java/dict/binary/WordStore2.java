package dict.binary;

/**
 * An in-memory word store holding packed word bytes, score keys, tags and
 * the precomputed filter level for every word of a fixed length.
 *
 */
public class WordStore2 {

	public int wordLength;
	public int numberOfWords;
	public int startIndex;

  public WordLookup context;
  public byte[] wordBytes;
  public byte[] tags;
	public int[] rowPositions;
	/**
	 * One 16-bit key per word from computeKeys, plus one trailing slot.
	 */
	public short[] keys;
  public int weight;

  /**
   * Built by computeCounts: the entries linked to word i sit in entries[offsets[i]] up to
   * offsets[i + 1].
   */
  public int[] offsets;
  public int[] entries;

  public int total;
  /**
   * Scratch during computeCounts; null otherwise.
   */
  public int[] counts;
  /**
   * Lowest level among linked entries, or 99 when there are none; written by computeLevels.
   */
  public byte[] minLevels;
	public int extraCount;
	public byte[] altBytes;
	
	/**
	 * Create a new WordStore2
	 *
	 * @param wordLength      the length of each word in character units
	 * @param numberOfWords   the number of words in the word store
	 * @param startIndex      the starting entry index in the word store
	 * @param extraCount      the extra count
	 */
	public WordStore2(int wordLength, int numberOfWords, int startIndex, int extraCount) {
		this.wordLength = wordLength;
		this.numberOfWords = numberOfWords;
		this.startIndex = startIndex;
		this.extraCount = extraCount;
	}

	/**
	 * Returns the String representation of this word store
	 *
	 * @return the String representation of this word store
	 */
	@Override
	public String toString() {
		return "WordStore [wordLength=" + wordLength + ", numberOfWords=" + numberOfWords + ", startIndex="
				+ startIndex + "]";
	}

}
