package dict.binary;

/***
 * A raw unparsed byte block.
 */
public class RawData {

	/**
	 * Public and unset by default, so it stays null until a reader assigns it.
	 */
	public byte[] bytes;
	
}
