/*
 * Implements w3.b_2 without declaring any members of its own.
 */
package games;

public final class EventsImpl implements w3.b_2 {
}
