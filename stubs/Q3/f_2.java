// Stand-in for Crashlytics' StackTraceTrimmingStrategy (closed Firebase Crashlytics SDK, not served): f(trace) trims a stack trace.
package Q3;

public interface f_2 {
    StackTraceElement[] f(StackTraceElement[] stackTrace);
}
