/*
 * Describes one multi-word store: the range of global indexes it covers, per-entry offsets into
 * its wordIds array closed by one sentinel, and optional per-entry hashes and category ids.
 */
package dict.binary;

public 
class WordStore
{
	public 	int totalLength;
	public 	int numberOfEntries;
	public 	int startIndex;
	public 	int endIndex;
	public 	short hashes[];
	public 	int offsets[];
	public 	int categoryIds[];
	public 	int wordIds[];
	public 	int wordIdCount;
	public 	int leftBounds[];
	public 	int rightBounds[];

	public 	WordStore(int totalLength, int numberOfEntries, int startIndex, int endIndex)
	{
		this.totalLength = totalLength;
		this.numberOfEntries = numberOfEntries;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public String toString() {
		return "WordStore [totalLength=" + totalLength + ", numberOfEntries="
		+ numberOfEntries + ", startIndex=" + startIndex + "]";
	}

}
