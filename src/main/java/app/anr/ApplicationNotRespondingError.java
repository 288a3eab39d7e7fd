/*
 * Error describing a hang, whose message gives the stall length and whose cause chain holds one
 * StackTraceThrowable per captured thread, each carrying that thread's name and captured stack.
 */
package app.anr;

import java.io.Serializable;

public final class ApplicationNotRespondingError extends Error {
    public static final int VERSION = 0;

    public static final class ThreadSnapshot implements Serializable {
        public final String name;
        public final StackTraceElement[] stackTrace;

        // Carries one thread's name and stack trace; nested causes chain the other threads.
        public final class StackTraceThrowable extends Throwable {
            public StackTraceThrowable(StackTraceThrowable cause) {
                super(ThreadSnapshot.this.name, cause);
            }

            /**
             * The Throwable constructor calls fillInStackTrace, so this override swaps the
             * creating thread's stack for the snapshot's.
             */
            @Override // java.lang.Throwable
            public final Throwable fillInStackTrace() {
                setStackTrace(ThreadSnapshot.this.stackTrace);
                return this;
            }
        }

        public ThreadSnapshot(String name, StackTraceElement[] stackTrace) {
            this.name = name;
            this.stackTrace = stackTrace;
        }
    }

    public ApplicationNotRespondingError(ThreadSnapshot.StackTraceThrowable cause, long durationMs) {
        super("Application Not Responding for at least " + durationMs + " ms.", cause);
    }

    /**
     * Formats a thread as its name plus its state, such as main (state = BLOCKED).
     */
    public static String describeThread(Thread thread) {
        StringBuilder sb = new StringBuilder();
        sb.append(thread.getName()).append(" (state = ").append(thread.getState()).append(")");
        return sb.toString();
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        // An empty trace keeps the watchdog thread's own stack out of the report.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
