package w3;

/**
 * Stand-in for a Play Games API interface under the app's shrunk name (play-services-games, not to be had here), the
 * one games.AchievementsImpl implements; the shrinker left it no members.
 */
public interface a_2 {
}
