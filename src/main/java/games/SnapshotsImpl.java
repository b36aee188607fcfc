/*
 * Implements b4.a_2 with an empty class body.
 */
package games;

public final class SnapshotsImpl implements b4.a_2 {
}
