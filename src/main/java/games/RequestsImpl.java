/*
 * Implements x3.b_2 and declares no fields or methods itself.
 */
package games;

public final class RequestsImpl implements x3.b_2 {
}
