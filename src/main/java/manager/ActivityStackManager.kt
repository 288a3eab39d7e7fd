package manager

import android.app.Activity
import java.util.Stack

/** Keeps the app's open activities in the order they were created. */
class ActivityStackManager private constructor() {
    companion object {
        @JvmField
        var activityStack: Stack<Activity>? = null

        private val instance = ActivityStackManager()

        @JvmStatic
        fun getInstance(): ActivityStackManager = instance
    }
}
