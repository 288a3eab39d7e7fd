/*
 * Detects a stalled main thread from a background thread. Each pass adds the sleep interval to
 * elapsedMs, posting tickRunnable to the main looper first when elapsedMs was 0, then sleeps; if
 * the tick has not reset elapsedMs by then, the main thread is still busy. The calculator decides
 * whether to wait longer or report, and a report turns thread stacks into an
 * ApplicationNotRespondingError for the listener, at most once until the tick runs again.
 */
package app.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public final class AnrWatchDog extends Thread {
    /**
     * The default listener rethrows the error; thrown from run, it ends the watchdog thread unless
     * another listener is set.
     */
    public static final AnrListener DEFAULT_LISTENER = new AnrListener() {
        @Override
        public final void onAnr(ApplicationNotRespondingError applicationNotRespondingError) {
            throw applicationNotRespondingError;
        }
    };
    /**
     * The default calculator returns 0, so the first interval without a tick is reported at once.
     */
    public static final TimeCalculator DEFAULT_CALCULATOR = new TimeCalculator() {
        @Override
        public final long remaining(long elapsedMs) {
            return 0L;
        }
    };
    public static final Object NO_OP_TOKEN = new Object();
    public TimeCalculator calculator = DEFAULT_CALCULATOR;
    public AnrListener listener = DEFAULT_LISTENER;
    public final Object lock = NO_OP_TOKEN;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String tracePrefix = "";
    public final int timeoutMs;
    public volatile long elapsedMs = 0;
    public volatile boolean reported = false;
    // Runs on the main thread; resetting the counter shows the main thread is responsive.
    public final Runnable tickRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            AnrWatchDog.this.elapsedMs = 0L;
            AnrWatchDog.this.reported = false;
        }
    };

    public interface AnrListener {
        void onAnr(ApplicationNotRespondingError applicationNotRespondingError);
    }

    public interface TimeCalculator {
        long remaining(long elapsedMs);
    }

    public AnrWatchDog(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        setName("|ANR-WatchDog|");
        // interval is the next sleep: timeoutMs normally, or the calculator's remaining time while
        // a stall is below its threshold. With timeoutMs 5000 and RemainingTimeCalculator(10),
        // pass one posts a tick and sleeps 5000; with no tick, remaining is 10000 - 5000 = 5000,
        // so pass two adds 5000 without reposting, sleeps, gets 0 and reports.
        long interval = this.timeoutMs;
        while (!isInterrupted()) {
            // A tick is posted once per stall; while elapsedMs is nonzero the earlier tick is
            // still queued and the time keeps adding up.
            boolean needsPost = this.elapsedMs == 0;
            this.elapsedMs += interval;
            if (needsPost) {
                this.handler.post(this.tickRunnable);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            if (this.elapsedMs != 0 && !this.reported) {
                // While a debugger is attached or awaited, the stall is marked reported without
                // building an error, so a paused main thread is not reported.
                if (!Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
                    interval = this.calculator.remaining(this.elapsedMs);
                    if (interval > 0) {
                        continue;
                    }
                    ApplicationNotRespondingError.ThreadSnapshot.StackTraceThrowable cause = null;
                    ApplicationNotRespondingError applicationNotRespondingError;
                    if (this.tracePrefix != null) {
                        long elapsed = this.elapsedMs;
                        String prefix = this.tracePrefix;
                        int version = ApplicationNotRespondingError.VERSION;
                        Thread mainThread = Looper.getMainLooper().getThread();
                        mainThread.getStackTrace().toString();
                        // The map sorts the main thread last and other threads by descending name;
                        // two distinct threads with the same name count as one key.
                        TreeMap<Thread, StackTraceElement[]> treeMap = new TreeMap<>(new MainThreadLastComparator(mainThread));
                        // Keep the main thread and the non-empty traces of threads whose names start with the prefix.
                        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                            if (entry.getKey() == mainThread || (entry.getKey().getName().startsWith(prefix) && entry.getValue().length > 0)) {
                                treeMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // Adding the main thread when it is missing means the report always
                        // includes its trace.
                        if (!treeMap.containsKey(mainThread)) {
                            treeMap.put(mainThread, mainThread.getStackTrace());
                        }
                        for (Map.Entry<Thread, StackTraceElement[]> entry : treeMap.entrySet()) {
                            // Each snapshot wraps the previous one as its cause, so the last, the
                            // main thread, is outermost; for threads c, b, a and main in map
                            // order, the chain reads main, a, b, c.
                            cause = new ApplicationNotRespondingError.ThreadSnapshot(ApplicationNotRespondingError.describeThread(entry.getKey()), entry.getValue()).new StackTraceThrowable(cause);
                        }
                        applicationNotRespondingError = new ApplicationNotRespondingError(cause, elapsed);
                    } else {
                        long elapsed = this.elapsedMs;
                        int version = ApplicationNotRespondingError.VERSION;
                        Thread mainThread = Looper.getMainLooper().getThread();
                        StackTraceElement[] stackTrace = mainThread.getStackTrace();
                        applicationNotRespondingError = new ApplicationNotRespondingError(new ApplicationNotRespondingError.ThreadSnapshot(ApplicationNotRespondingError.describeThread(mainThread), stackTrace).new StackTraceThrowable(null), elapsed);
                    }
                    this.listener.onAnr(applicationNotRespondingError);
                    // After a report the sleep returns to timeoutMs, and reported blocks further
                    // reports until the tick resets it.
                    interval = this.timeoutMs;
                    this.reported = true;
                } else {
                    this.reported = true;
                }
            }
        }
    }
}
