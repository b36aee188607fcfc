/*
 * Maps a word index to a small value: its offset from baseIndex indexes byteValues, whose entries
 * below 255 are returned directly, and other cases fall back to the parallel exceptionIndexes and
 * exceptionValues arrays.
 */
package dict.binary;

import java.util.Arrays;

public class WordLookup {
	private 	byte byteValues[];
	private 	int exceptionIndexes[];
	private 	short exceptionValues[];
	private 	int baseIndex;

	public WordLookup(int _baseIndex)
	{
		baseIndex = _baseIndex;
	}
	public 	int lookupValue(int i)
	{
		int index = i - baseIndex;
		boolean exceptionExpected = false;
		// An index past byteValues, or no byteValues at all, goes straight to the exception
		// search.
		if(byteValues != null && index < byteValues.length)
		{
			int value = byteValues[index] & 0xff;
			if(value < 255)
				return value;
			// 255 means the value is kept in the exception tables
			exceptionExpected = true;
		}
		int indexes[] = exceptionIndexes;
		if(indexes != null)
		{
			// binarySearch needs exceptionIndexes sorted ascending; index 9 found at pos 1 returns
			// exceptionValues[1] read unsigned, up to 65535, and a miss falls through to 0.
			int pos = Arrays.binarySearch(indexes, index);
			if(pos >= 0)
				return exceptionValues[pos] & 0xffff;
		}
		if(exceptionExpected)
			System.out.println("PANIC: Exception expected but not found for wordIndex: " + i);
		return 0;
	}
	/**
	 * {@link #exceptionValues}
	 */
	public short[] getExceptionValues() {
		return exceptionValues;
	}
	/**
	 * {@link #exceptionIndexes}
	 */
	public int[] getExceptionIndexes() {
		return exceptionIndexes;
	}
	/**
	 * {@link #byteValues}
	 */
	public byte[] getByteValues() {
		return byteValues;
	}
	/**
	 * {@link #exceptionValues}
	 */
	public void setExceptionValues(short[] _exceptionValues) {
		exceptionValues = _exceptionValues;
	}
	/**
	 * {@link #exceptionIndexes}
	 */
	public void setExceptionIndexes(int[] _exceptionIndexes) {
		exceptionIndexes = _exceptionIndexes;
	}
	/**
	 * {@link #byteValues}
	 */
	public void setByteValues(byte[] _byteValues) {
		byteValues = _byteValues;
	}
}
