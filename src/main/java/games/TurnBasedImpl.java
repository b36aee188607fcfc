/*
 * Implements c4.a_2 with an empty class body.
 */
package games;

public final class TurnBasedImpl implements c4.a_2 {
}
