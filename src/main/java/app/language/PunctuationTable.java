/*
 * Maps a small integer index to one punctuation or symbol char through a fixed switch. Indexes 0
 * and 3, and any index outside 1 to 63, fall through to '/'.
 */
package app.language;

public abstract class PunctuationTable {
	public static char getPunctuationChar(int index) {
		switch(index) {
		// The hex constants are ASCII codes: index 1 gives 0x2D '-', index 12 gives 0x20 space,
		// and index 30 gives 0x2E '.'.
		case 1: return 0x2D;
		case 2: return "\u2013".charAt(0);
		case 4: return "\u00b7".charAt(0);
		case 5: return "\uff0c".charAt(0);
		case 6: return "\uff0d".charAt(0);
		case 7: return "\u30fb".charAt(0);
		case 8: return "\uff1d".charAt(0);
		case 9: return "\u200c".charAt(0);
		// Index 10 returns U+FFFF, the largest char value, rather than a printable symbol.
		case 10: return (char)65535;
		case 11: return 0x3A;
		case 12: return 0x20;
		case 13: return 0x2C;
		case 14: return 0x26;
		case 15: return 0x28;
		case 16: return 0x29;
		case 17: return 0x22;
		case 18: return 0x21;
		case 19: return 0x3F;
		case 20: return 0x25;
		case 21: return 0x3B;
		case 22: return 0x2B;
		case 23: return 0x3D;
		case 24: return 0x40;
		case 25: return "\u00a1".charAt(0);
		case 26: return "\u00bf".charAt(0);
		case 27: return "\u2026".charAt(0);
		case 28: return 0x7E;
		case 29: return "\u2014".charAt(0);
		case 30: return 0x2E;
		case 31: return "\u201e".charAt(0);
		case 32: return "\u201c".charAt(0);
		case 33: return "\u201d".charAt(0);
		case 34: return "\u00ab".charAt(0);
		case 35: return "\u00bb".charAt(0);
		case 36: return "\u00b0".charAt(0);
		case 37: return "\u00d7".charAt(0);
		case 38: return 0x27;
		case 39: return "\u2019".charAt(0);
		case 40: return 0x5F;
		case 41: return 0x3E;
		case 42: return 0x3C;
		case 43: return "*".charAt(0);
		case 44: return "$".charAt(0);
		case 45: return "\u00bd".charAt(0);
		case 46: return "\u00ba".charAt(0);
		case 47: return "\u2153".charAt(0);
		case 48: return "\u00a3".charAt(0);
		case 49: return "\u2022".charAt(0);
		// Indexes 25 and 50 both return U+00A1, so the mapping is not one-to-one and an index
		// cannot be recovered from the char.
		case 50: return "\u00a1".charAt(0);
		case 51: return "\u2212".charAt(0);
		case 52: return "\u00b2".charAt(0);
		case 53: return "\u00be".charAt(0);
		case 54: return "\u203c".charAt(0);
		case 55: return "\u00ae".charAt(0);
		case 56: return "\u266f".charAt(0);
		case 57: return "\u041f".charAt(0);
		case 58: return "\u03d5".charAt(0);
		case 59: return "\u01c3".charAt(0);
		case 60: return "\u01c2".charAt(0);
		case 61: return "\u00f7".charAt(0);
		case 62: return "\u00b9".charAt(0);
		case 63: return "\u00b3".charAt(0);
		}
		// The default also covers negative indexes; for example, -1, 3 and 64 all return '/'.
		return '/';
	}

}
