/*
 * Implements y3.a_2 and declares no fields or methods itself.
 */
package games;

public final class RoomImpl implements y3.a_2 {
}
