/*
 * Implements q3.f_2 without declaring any members of its own.
 */
package games;

public final class GamesMetadataImpl implements q3.f_2 {
}
