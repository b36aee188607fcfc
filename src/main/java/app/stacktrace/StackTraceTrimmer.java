/*
 * Shortens stack traces to a frame limit: filters run in order only while the trace is still too
 * long, and whatever is still over the limit is cut by a StackTraceCutter.
 */
package app.stacktrace;

public class StackTraceTrimmer implements TraceFilter
{
  private final int limit;
  private final TraceFilter[] filters;
  private final StackTraceCutter cutter;

  public StackTraceTrimmer(int limit, TraceFilter... filters)
  {
    this.limit = limit;
    this.filters = filters;
    cutter = new StackTraceCutter(limit);
  }

  @Override
  public StackTraceElement[] trim(StackTraceElement[] stackTrace)
  {
    // With a limit of 50, a trace of 40 frames is returned as the same array and no filter runs.
    if (stackTrace.length <= limit) {
      return stackTrace;
    }
    StackTraceElement[] trimmed = stackTrace;
    for (TraceFilter filter : filters) {
      if (trimmed.length <= limit) {
        break;
      }
      trimmed = filter.trim(trimmed);
    }
    if (trimmed.length > limit) {
      return cutter.cut(trimmed);
    }
    return trimmed;
  }
}
