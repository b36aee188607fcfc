package x9;

/** Stand-in for Kotlin's kotlin.jvm.functions.Function2 under the app's shrunk name; nothing calls it. */
public interface p_2 {
}
