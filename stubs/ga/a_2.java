package ga;

/**
 * Stand-in for Kotlin's kotlin.time.Duration under the app's shrunk name: the boxed duration, in nanoseconds (Kotlin's
 * own is an inline class, which Java cannot box).
 */
public final class a_2 {
    private final long nanos;

    private a_2(long nanos) {
        this.nanos = nanos;
    }

    public static a_2 b(long nanos) {
        return new a_2(nanos);
    }

    @Override
    public String toString() {
        return nanos / 1_000_000_000L + "s";
    }
}
