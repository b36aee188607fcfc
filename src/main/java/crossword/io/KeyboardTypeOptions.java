package crossword.io;

/**
 * The keyboard layouts to choose from, stored by code: "AtoZ" for alphabetical, else a LayoutFactory language.
 */
public abstract class KeyboardTypeOptions {
	public static final SelectableOptions TYPES = createTypes();

	private static SelectableOptions createTypes() {
		NumericOptions types = new NumericOptions();
		types.add("ABC", "AtoZ");
		types.add("QWERTY", "en");
		types.add("QWERTZ", "de");
		types.add("AZERTY", "fr");
		return types;
	}
}
