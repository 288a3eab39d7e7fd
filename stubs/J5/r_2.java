// Stand-in for Firebase Crashlytics' static entry points under the obfuscated name the code uses
// (f = getInstance, k = log, m = recordException): Crashlytics is not served; it reports nothing.
package J5;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class r_2 {
    public static FirebaseCrashlytics f() {
        return FirebaseCrashlytics.getInstance();
    }

    public static void k(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void m(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
