/*
 * Consumer that forwards each throwable to Crashlytics and swallows any failure while reporting,
 * so nothing propagates to the caller.
 */
package app.base

import androidx.core.util.Consumer
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ErrorReporter : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (t: Throwable) {
            // Failures while reporting are ignored
        }
    }
}
