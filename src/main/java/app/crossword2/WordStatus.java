/*
 * Three validity states for a word; GridWord starts at VALID.
 */
package app.crossword2;

public enum WordStatus {
	VALID, 
	INVALID, 
	UNKNOWN
}
