/*
 * Lists four grid layouts whose ordinals are stored in preferences as gridGenerationType, so the
 * declaration order must not change. The static helpers map each style to a two-letter code and to
 * label and description resource ids.
 */
package app.crossword2;

import app.codes.ExtraCodesQ;

public enum GridStyle {
	ENGLISH,
	COMPACT,
	ARROW,
	US;

	public static String getStyleCode(GridStyle style) {
		switch (style) {
		case ENGLISH:
			return "CW";
		case ARROW:
			return "AC";
		case US:
			return "UC";
		case COMPACT:
			return "CC";
		default:
			// None of the four constants reaches this branch; a null style throws
			// NullPointerException at the switch.
			return null;
		}
	}

	public static int getStyleLabelResource(GridStyle gridStyle) {
		switch (gridStyle) {
		case COMPACT:
			return ExtraCodesQ.COMPACT_LABEL;
		case ARROW:
			return ExtraCodesQ.ARROW_LABEL;
		case US:
			return ExtraCodesQ.US_LABEL;
		case ENGLISH:
		default:
			return ExtraCodesQ.ENGLISH_LABEL;
		}
	}

	public static int getStyleDescriptionResource(GridStyle gridStyle) {
		switch (gridStyle) {
		case COMPACT:
			return ExtraCodesQ.COMPACT_DESC;
		case ARROW:
			return ExtraCodesQ.ARROW_DESC;
		case US:
			return ExtraCodesQ.US_DESC;
		case ENGLISH:
		default:
			return ExtraCodesQ.ENGLISH_DESC;
		}
	}
}
