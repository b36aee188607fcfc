package ga;

/** Stand-in for Kotlin's kotlin.time.DurationKt under the app's shrunk name: toDuration, as nanoseconds. */
public final class c_2 {
    /**
     * Gives plain nanoseconds, while Kotlin's Duration stores its long with a unit bit.
     */
    public static long h(int value, d_2 unit) {
        return value * unit.nanos;
    }
}
