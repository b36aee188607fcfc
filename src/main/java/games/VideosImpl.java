/*
 * Implements d4.b_2 with an empty class body.
 */
package games;

public final class VideosImpl implements d4.b_2 {
}
