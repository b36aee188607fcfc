/*
 * Implements s3.a_2 and declares no fields or methods itself.
 */
package games;

public final class PlayersImpl implements s3.a_2 {
}
