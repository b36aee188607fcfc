package util;

/**
 * String helpers shared by the settings and the server session.
 */
public abstract class StringUtil {

	/** Writes numbers as a comma list. */
	public static String encodeInts(int[] values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				text.append(',');
			}
			text.append(values[i]);
		}
		return text.toString();
	}

	/** Reads a comma list written by encodeInts. */
	public static int[] decodeInts(String text) {
		if (text.length() == 0) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
}
