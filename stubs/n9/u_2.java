package n9;

/** Stand-in for Kotlin's kotlin.Unit under the app's shrunk name: its one value. */
public final class u_2 {
    public static final u_2 a = new u_2();

    private u_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
