/*
 * Implements w3.a_2 and adds no fields or methods of its own.
 */
package games;

public final class AchievementsImpl implements w3.a_2 {
}
