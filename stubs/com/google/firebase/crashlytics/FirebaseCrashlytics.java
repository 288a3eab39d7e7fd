// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics, closed, not served): reports nothing.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * This drops the throwable, whereas Crashlytics records it as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
    }

    public void setUserId(String identifier) {
    }

    public void log(String message) {
    }
}
