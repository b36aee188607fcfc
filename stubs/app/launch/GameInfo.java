package app.launch;

/**
 * Stand-in for the outside type that Launcher.launch hands on; it is not in the tree, and nothing reads a member of
 * it, so it has none.
 */
public class GameInfo {
}
