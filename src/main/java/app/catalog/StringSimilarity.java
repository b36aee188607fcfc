package app.catalog;

/**
 * similarityCode returns an index into reasons. The checks run in order, and the first rule that
 * matches wins.
 */
public abstract class StringSimilarity {
	public static final String[] reasons = {
		"DIFFERENT", // 0 different
		"WORDS THE SAME", // 1 same words
		"ONE CONTAINS OTHER", // 2 one contains other
		"ONLY ONE LETTER DIFFERENT", // 3 very similar
		"SIZE DIFFER BY ONE ALL ONLY EXTRA LETTER DIFFERENT", // 4 very similar
		"STARTING LETTERS TOO SIMILAR", // 5 very similar
		"WORD ENDINGS TOO SIMILAR", // 6 very similar
		"LARGER WORD STARTS WITH SMALLER", // 7 very similar
		"LARGER WORD ENDS WITH SMALLER", // 8 very similar
		"LARGE MID PORTIONS IN COMMON", // 9
		"TOO MANY LETTERS IN FLOW SAME" // 10
	};	
	
	/**
	 This is used to check similarity of names.
	 */

	private static int OFFSET_PAIRS[] = {
		0, 0, 
		1, 0, 0, 1, 
		1, 1,
		2, 0, 2, 1, 0, 2, 1, 2, 2, 2
	};

	/**
	 * OFFSET_PAIRS holds nine (x, y) offsets that are tried in turn at each position. A new run
	 * counts only if the next letters also match, and it scores 2. Each further match adds 1. When
	 * all nine offsets fail, both positions advance by one. Indices past the end clamp to the last
	 * letter.
	 */
	public static int countSharedLetters(String stringA, String stringB) {
		int x = 0, y = 0;
		int sharedLetter = 0;
		int pairIndex = 0;
		int prevContiguity = 0;
		int maxContiguity = 0;
		while (x < stringA.length() && y < stringB.length()) {
			int offX = OFFSET_PAIRS[pairIndex * 2];
			int offY = OFFSET_PAIRS[pairIndex * 2 + 1];
			if (stringA.charAt(Math.min(x + offX, stringA.length()-1)) == 
				stringB.charAt(Math.min(y + offY, stringB.length()-1))){
				// the letters at the paired offsets are the same
				if (prevContiguity > 0) {
					// there was a previous contiguity so increase the length
					prevContiguity++;
					sharedLetter++;
					x++;
					y++;
					pairIndex = 0;
				} else if (x+offX <= stringA.length()-2 && y+offY <= stringB.length()-2 
						&& stringA.charAt(x+offX+1) == stringB.charAt(y+offY+1)) {
					// no contiguity yet but the following letters also match so the pair counts
					// Should this test be if x+offX+1 < string.length()-1?
					sharedLetter += 2;
					x += 2+offX;
					y += 2+offY;
					prevContiguity = 2;
					pairIndex = 0;
				} else {
					// not continguities and not contiguous with peeking ahead
					maxContiguity = Math.max(maxContiguity, prevContiguity);
					prevContiguity = 0;
					pairIndex++;
					if (pairIndex > 8) {
						x++;
						y++;
						pairIndex = 0;
					}
				}
			} else {
				//this pairing is not equal.. should we incriment x and y or look at next pair
				maxContiguity = Math.max(maxContiguity, prevContiguity);
				prevContiguity = 0;
				pairIndex++;
				if (pairIndex > 8) {
					x++;
					y++;
					pairIndex = 0;
				}
			}
		}
		maxContiguity = Math.max(maxContiguity, prevContiguity);
		// For strings of six or more letters, a best run of exactly two counts as no shared flow.
		if (maxContiguity == 2 && Math.min(stringA.length(), stringB.length()) >= 6) return 0;
		return sharedLetter;
	}

	/**
	 * This returns the longest common run, or 0 when it is shorter than 2. For example, "abcde"
	 * and "xbcdy" give 3.
	 */
	private static int longestCommonRun(String s1, String s2) {
		int best = 0;
		for (int i = 0; i < s1.length(); i++) {
			int run = 0;
			for (int j = 0; j < s2.length(); j++) {
				if (s1.charAt(i + run) == s2.charAt(j)) {
					run++;
					if (i + run >= s1.length()) {
						if (run > best) best = run;
						run = 0;
						break;
					}
				} else {
					if (run > best) best = run;
					j -= run;
					run = 0;
				}
			}
			if (run > best) best = run;
		}
		return best >= 2 ? best : 0;
	}

	public static int similarityCode(String stringA, String stringB) {
		// Strings of two letters or fewer never count as similar unless they are identical.
		if (stringA.equals(stringB)) return 1;
		if (stringA.length() <= 2 || stringB.length() <= 2) return 0;

		String longer, shorter;
		int longLen, shortLen;
		// Equal lengths are ordered by compareTo, so swapping the arguments gives the same result.
		if (stringA.length() < stringB.length() || (stringA.length() == stringB.length() && stringA.compareTo(stringB) < 0)) {
			shortLen = stringA.length();
			longLen = stringB.length();
			shorter = stringA;
			longer = stringB;
		} else {
			longLen = stringA.length();
			shortLen = stringB.length();
			shorter = stringB;
			longer = stringA;
		}

		if (longer.length() > 3 && shorter.length() > 3) {
			if (longer.contains(shorter) || shorter.contains(longer)) return 2;
		}

		int maxLen = Math.max(longLen, shortLen);
		int minLen = Math.min(longLen, shortLen);
		int sizeDiff = Math.abs(longLen - shortLen);

		// Check one letter difference
		int diffCount = 0;
		// Same length of at least 4 with exactly one differing position; zero differences was
		// already returned as code 1.
		if (minLen >= 4 && sizeDiff == 0) {
			for (int i = 0; i < longer.length(); i++) {
				if (longer.charAt(i) != shorter.charAt(i)) {
					diffCount++;
					if (diffCount > 1) break;
				}
			}
			if (diffCount <= 1) return 3;
		}

		// Check one letter extra
		if (minLen >= 3 && sizeDiff == 1) {
			String big, small;
			if (longLen < shortLen) {
				big = shorter;
				small = longer;
			} else {
				big = longer;
				small = shorter;
			}
			diffCount = 0;
			int bi = 0, si = 0;
			while (bi < big.length() && si < small.length()) {
				if (big.charAt(bi) == small.charAt(si)) {
					bi++;
					si++;
				} else {
					bi++;
					diffCount++;
					if (diffCount > 1) break;
				}
			}
			if (diffCount <= 1) return 4;
		}

		// Check starting letter thing
		int prefixSize;
		// Prefix length: 2 for three letters, 3 when the shorter has four letters or both have at
		// most five, and 4 otherwise. For example, "marble" and "market" compare "marb" with
		// "mark".
		if (minLen == 3) prefixSize = 2;
		else if (minLen == 4 || (minLen <= 5 && maxLen <= 5)) prefixSize = 3;
		else prefixSize = 4;
		if (prefixSize > shorter.length()) prefixSize = shorter.length();

		if (minLen == 3 && maxLen == 3 && shorter.substring(0, prefixSize).equals(longer.substring(0, prefixSize))) return 5;
		if (minLen >= 4 && shorter.substring(0, prefixSize).equals(longer.substring(0, prefixSize))) return 5;

		// Check ending letter thing
		if (minLen > 5 && maxLen < 10 && shorter.substring(shortLen - 5).equals(longer.substring(longLen - 5))) return 6;
		if (minLen > 5 && maxLen >= 10 && shorter.substring(shortLen - 6).equals(longer.substring(longLen - 6))) return 6;

		// Only larger starts with smaller
		if (minLen >= 3 && (longer.startsWith(shorter) || shorter.startsWith(longer))) return 7;

		// Only larger ends with smaller
		if (minLen >= 3 && (longer.endsWith(shorter) || shorter.endsWith(longer))) return 8;

		// Large run of letters common
		if (minLen >= 5) {
			int longestRun = longestCommonRun(longer, shorter);
			// For example, with minLen 6, a common run of 5 is enough.
			if (longestRun >= minLen - 1 || (minLen > 8 && longestRun > 5)) return 9;
		}

		// Next is too many letters in the same flow
		int allowedExtra;
		// The allowed size difference grows with the shorter length: 0 up to 4, 1 up to 6, 2
		// beyond.
		if (minLen <= 4) {
			allowedExtra = 0;
		} else if (minLen <= 6) {
			allowedExtra = 1;
		} else {
			allowedExtra = 2;
		}
		if (minLen >= 4 && sizeDiff <= allowedExtra) {
			int sharedCount = countSharedLetters(longer, shorter);
			if (sharedCount >= 2 && minLen < 8 && sharedCount >= minLen - 1) return 10;
			if (minLen >= 8 && sharedCount >= minLen - 2) return 10;
		}

		return 0;
	}
	
}
