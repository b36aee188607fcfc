package app.stacktrace;

/**
 * Stand-in for Firebase Crashlytics' MiddleOutStrategy (here under the name StackTraceTrimmer uses): keeps the first
 * and the last frames of a trace, limit in all, and drops the middle.
 */
public class StackTraceCutter {
    private final int limit;

    public StackTraceCutter(int limit) {
        this.limit = limit;
    }

    public StackTraceElement[] cut(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= limit) {
            return stackTrace;
        }
        int back = limit / 2;
        int front = limit - back;
        StackTraceElement[] cut = new StackTraceElement[limit];
        System.arraycopy(stackTrace, 0, cut, 0, front);
        System.arraycopy(stackTrace, stackTrace.length - back, cut, front, back);
        return cut;
    }
}
