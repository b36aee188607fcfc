/*
 * Single-method predicate that decides whether a given string is accepted.
 */
package app.crossword.market;

public interface StringFilter {
	boolean accepts(String name);
}
