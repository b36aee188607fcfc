/*
 * Selects whether a save covers the game, the state, or both.
 */
package app.packs;

public enum SaveScope {
  GAME, STATE, GAME_AND_STATE
}
