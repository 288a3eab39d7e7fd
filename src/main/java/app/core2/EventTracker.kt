/*
 * Every method forwards to EventValidator.logEvent with the given name. They differ only in the
 * value: the caller's string, null, "enter" or "click". track and trackCoreEvent send the same
 * thing.
 */
package app.core2

import android.content.Context

/** Named analytics events of the app's flows; all go through EventValidator. */
object EventTracker {

    fun log(context: Context, name: String, value: String?) {
        EventValidator.logEvent(context, name, value)
    }

    fun track(context: Context, name: String) {
        EventValidator.logEvent(context, name, null)
    }

    fun trackCoreEvent(context: Context, name: String) {
        EventValidator.logEvent(context, name, null)
    }

    fun trackEnter(context: Context, page: String) {
        EventValidator.logEvent(context, page, "enter")
    }

    fun trackClick(context: Context, page: String) {
        EventValidator.logEvent(context, page, "click")
    }
}
