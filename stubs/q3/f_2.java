package q3;

/**
 * Stand-in for a Play Games API interface under the app's shrunk name (play-services-games, not to be had here), the
 * one games.GamesMetadataImpl implements; the shrinker left it no members.
 */
public interface f_2 {
}
