package crossword.io;

/**
 * Kind of value an OptionsHub item shows: a colour or a bitmap asset name.
 */
public enum OptionType {
	GENERIC_COLOR, BITMAP_NAME
}
