package game.storage;

/** Switches of the game service. */
public class StorageConfig {

    /** True where the service may block its caller: a long grid is then generated at once, not on a thread. */
    public static boolean enabled;
}
