package app.ads;

/** A scheduled task that can be called off (platform.BasePlatform's timer task). */
public interface Cancellable {
    /**
     * Calls the scheduled task off.
     */
    boolean cancel();
}
