/*
 * Implements z3.a_2 and declares no fields or methods itself.
 */
package games;

public final class QuestsImpl implements z3.a_2 {
}
