package k;

/**
 * Stand-in for the shrinker's helper that the app's shrunk Play Games code calls on a value whose class it removed
 * (a game request, a reference); with that class gone there is nothing to check, so it does nothing.
 */
public final class d_2 {
    public static void a(Object value) {
    }
}
