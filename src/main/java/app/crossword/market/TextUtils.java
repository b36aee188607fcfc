/*
 * Static text helpers for display: capitalizing with the current language's upper-case rule,
 * zero-padding numbers, filling a "123" placeholder with a number label from string resources, and
 * splitting a label into two balanced lines.
 */
package app.crossword.market;

import app.ads.App;
import app.ads.LanguageIds;

public abstract class TextUtils {
	public static String capitalize(String word) {
		// An empty word makes charAt(0) throw StringIndexOutOfBoundsException.
		return GameCatalog.adManager.toUpperChar(word.charAt(0)) + word.substring(1);
	}

	public static String padNumber(int number, int leadingZeroes) {
		StringBuilder zeroes = new StringBuilder();

		// For example, padNumber(7, 3) gives a limit of 1000; scaled 70 and 700 each add a zero,
		// so the result is "007". padNumber(42, 3) adds one zero and gives "042".
		int numberPadded = (int) Math.pow(10.0D, (double) leadingZeroes);
		// Zero and negative numbers are padded like single digits
		for (int scaled = Math.max(number, 1) * 10; scaled < numberPadded; scaled *= 10) {
			zeroes.append('0');
		}

		zeroes = zeroes.append(number);
		return zeroes.toString();
	}

	public static String getNumberLabel(int numberOneTwoThree) {
		// 0 gives the ANY string; any other n reads resource id n*2+2.
		return numberOneTwoThree == 0 ? App.platform.getString(LanguageIds.ANY) : App.platform.getString(numberOneTwoThree * 2 + 2);
	}

	public static String formatCountLabel(int resourceKey, int count, boolean bold) {
		String template = App.platform.getString(resourceKey);
		String tag = getNumberLabel(count);
		if (bold) {
			tag = "<B>" + tag + "</B>";
		}

		String result = template.replace("123", tag);
		return result;
	}

	public static String[] splitTwoLines(String str) {
		String[] result;
		// In test mode, text with two or more spaces is split at every space instead.
		if (GlobalSettings.isTest && str.contains(" ") && str.indexOf(" ") != str.lastIndexOf(" ")) {
			result = str.split(" ");
			return result;
		} else {
			result = new String[2];
			int bestValue = str.length();
			int bestSpacePosition = -1;

			for (int i = 0; i < str.length(); ++i) {
				if (str.charAt(i) == ' ' || str.charAt(i) == '-') {
					int moveBack = 1;
					if (str.charAt(i) == '-') {
						moveBack = 0;
					}

					// Scores how evenly a break at i divides the text; a space counts one
					// character less on the left. For "ab cd", i=2 gives |1-2| = 1. The separator
					// is dropped from both halves in either case, and text with no separator
					// returns the whole string and "".
					int value = Math.abs(i - moveBack - (str.length() - i - 1));
					if (value < bestValue) {
						bestValue = value;
						bestSpacePosition = i;
					}
				}
			}

			if (bestSpacePosition == -1) {
				result[0] = str;
				result[1] = "";
				return result;
			}

			result[0] = str.substring(0, bestSpacePosition);
			result[1] = str.substring(bestSpacePosition + 1);
			return result;
		}
	}
}
