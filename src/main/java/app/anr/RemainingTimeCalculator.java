/*
 * Returns the milliseconds left before a timeout given in seconds: 5 seconds with 3000 ms elapsed
 * gives 2000, and 0 or less makes the watchdog report.
 */
package app.anr;

public final class RemainingTimeCalculator implements AnrWatchDog.TimeCalculator {
    public final int anrTimeoutSeconds;

    public RemainingTimeCalculator(int timeoutSeconds) {
        this.anrTimeoutSeconds = timeoutSeconds;
    }

    @Override // app.anr.AnrWatchDog.TimeCalculator
    public final long remaining(long elapsedMs) {
        // The 1000L literal makes the product a long, so it does not overflow int.
        return this.anrTimeoutSeconds * 1000L - elapsedMs;
    }
}
