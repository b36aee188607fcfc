package y9;

/**
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under the app's shrunk name (the served kotlin-stdlib has no
 * such name): the null check of a parameter and equality of two values.
 */
public final class l_2 {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }
}
