/*
 * Maps a code and a type to a weight from 0 to 4. LanguageRegistry.isOneCode(language) picks
 * between two rule tables, each returning 0 to 3. One is added for contexts 94, 36 and 37 when the
 * base weight is non-zero.
 */
package app.catalog;

import app.language.LanguageRegistry;

public abstract class Weights {

	private static int forwardWeight(int code, int type) {
		// Types other than 1, 4, 10, 13 and 34 give 3 for the listed codes and 0 for any other
		// code. Those five types follow the per-code rules below; for example, code 105 with type
		// 4 gives 2.
		if (type != 1 && type != 4 && type != 10 && type != 13 && type != 34) {
			switch (code) {
				case 102:
				case 103:
				case 104:
				case 105:
				case 106:
				case 107:
				case 108:
				case 109:
				case 110:
				case 111:
				case 112:
				case 113:
				case 128:
				case 131:
				case 133:
					return 3;
				default:
					return 0;
			}
		}
		switch (code) {
			case 128:
				if (type == 1) {
					return 0;
				}
				if (type == 10) {
					return 2;
				}
				return 3;
			case 131:
			case 139:
			case 108:
			case 111:
				return type == 10 || type == 1 ? 3 : 0;
			case 102:
			case 103:
			case 107:
				return type == 4 || type == 1 || type == 10 ? 2 : 0;
			case 104:
				return type == 1 ? 2 : 0;
			case 105:
				if (type == 10) {
					return 0;
				}
				return type == 1 ? 1 : 2;
			case 106:
			case 109:
				return type == 4 ? 0 : 3;
			case 110:
			case 133:
				if (type == 10 || type == 1) {
					return 2;
				}
				if (type == 13 || type == 34) {
					return 1;
				}
				return 0;
			case 112:
				if (type == 1) {
					return 0;
				}
				return type == 10 ? 1 : 2;
			case 113:
				return type == 10 || type == 1 ? 0 : 2;
			default:
				return 0;
		}
	}

	// ----------------------------------------------------------------------------------

	private static int reverseWeight(int code, int type) {
		// Types other than 6, 10, 21 and 47 give 3 for the listed codes. The four special types
		// follow the rules below; for example, code 117 gives 0 for type 6 and 2 for type 21.
		if (type != 6 && type != 10 && type != 21 && type != 47) {
			switch (code) {
				case 105:
				case 126:
				case 114:
				case 115:
				case 116:
				case 117:
				case 118:
				case 119:
				case 120:
				case 121:
				case 122:
					return 3;
				default:
					return 0;
			}
		}
		switch (code) {
			case 114:
				return type == 47 ? 0 : 3;
			case 115:
				return type == 47 || type == 10 ? 0 : 3;
			case 116:
				return type == 47 || type == 21 ? 0 : 3;
			case 117:
				return type != 6 ? 2 : 0;
			case 118:
				return type != 6 && type != 47 ? 2 : 0;
			case 119:
				return type != 6 && type != 21 ? 2 : 0;
			case 120:
				return type == 21 ? 0 : 3;
			case 105:
			case 121:
				return type == 10 ? 0 : 3;
			case 122:
				return type == 6 ? 2 : 0;
			default:
				return 0;
		}
	}

	// ----------------------------------------------------------------------------------

	public static int weight(int code, int type, int context, int language) {
		int result;

		if (LanguageRegistry.isOneCode(language)) {
			result = reverseWeight(code, type);
		} else {
			result = forwardWeight(code, type);
		}

		// A zero weight stays zero, so the context bonus never weights an unweighted pair; for
		// example, forward weight 2 in context 36 becomes 3.
		if (result != 0) {
			if (context == 94 || context == 36 || context == 37) {
				++result;
			}
		}

		return result;
	}
}
