package app.tracking

import android.app.Activity
import app.core2.EventValidator

/** Reports which page the user acted on (the page's class name). */
object ActivityTracker {
    fun track(activity: Activity) {
        EventValidator.logEvent(activity, "page_action", activity.javaClass.simpleName)
    }
}
