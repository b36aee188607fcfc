/*
 * Implements q3.j_2 without declaring any members of its own.
 */
package games;

public final class InvitationsImpl implements q3.j_2 {
}
