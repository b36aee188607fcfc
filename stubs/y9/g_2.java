package y9;

/** Stand-in for Kotlin's kotlin.jvm.internal.DefaultConstructorMarker under the app's shrunk name. */
public final class g_2 {
}
