/*
 * Implements q3.d_2 without declaring any members of its own.
 */
package games;

public final class GamesAuthImpl implements q3.d_2 {
}
