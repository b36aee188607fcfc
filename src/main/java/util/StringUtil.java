package util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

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

	/** Writes numbers as a comma list. */
	public static String encode(short[] values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				text.append(',');
			}
			text.append(values[i]);
		}
		return text.toString();
	}

	/** Reads a comma list written by encode(short[]). */
	public static short[] decodeShorts(String text) {
		int[] ints = decodeInts(text);
		short[] values = new short[ints.length];
		for (int i = 0; i < ints.length; i++) {
			values[i] = (short) ints[i];
		}
		return values;
	}

	/** Keeps a user name or password out of plain sight (Base64 of its UTF-8 bytes). */
	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Reads a text written by encode(String); none (an account's e-mail not given yet) reads as empty. */
	public static String decode(String text) {
		return text == null ? "" : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
