package coroutines

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity that started the latest full-screen ad load, held weakly so a pending ad keeps no
 * finished activity alive.
 */
object ActivityTasks {
    var current: WeakReference<Activity>? = null

    fun start(activity: Activity) {
        current = WeakReference(activity)
    }
}
