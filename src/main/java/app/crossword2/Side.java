/*
 * Names the four cell edges used for neighbor lookup and hit testing.
 */
package app.crossword2;

public enum Side
{
	TOP,
	BOTTOM,
	LEFT,
	RIGHT

}
