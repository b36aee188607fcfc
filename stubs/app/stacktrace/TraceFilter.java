package app.stacktrace;

/**
 * Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy (here under the name StackTraceTrimmer uses): a way
 * to shorten a stack trace.
 */
public interface TraceFilter {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
