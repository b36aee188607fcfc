package ga;

/** Stand-in for Kotlin's kotlin.time.DurationUnit under the app's shrunk name: the unit that is used. */
public enum d_2 {
    /**
     * Only SECONDS here; Kotlin's DurationUnit runs from NANOSECONDS to DAYS.
     */
    SECONDS(1_000_000_000L);

    final long nanos;

    d_2(long nanos) {
        this.nanos = nanos;
    }
}
