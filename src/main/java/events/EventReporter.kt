package events

import analytics.Analytics

/** Reports one key/value event through the app's analytics. */
object EventReporter {
    @JvmStatic
    fun report(key: String, value: String?) {
        Analytics.getInstance().log("$key=$value")
    }
}
