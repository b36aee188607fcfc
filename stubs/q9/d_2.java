package q9;

/** Stand-in for Kotlin's kotlin.coroutines.Continuation under the app's shrunk name; nothing calls it. */
public interface d_2 {
}
