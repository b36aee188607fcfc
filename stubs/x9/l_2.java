package x9;

/** Stand-in for Kotlin's kotlin.jvm.functions.Function1 under the app's shrunk name. */
public interface l_2 {
    Object invoke(Object value);
}
