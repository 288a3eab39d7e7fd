/*
 * Adds each activity to a list when it is created and removes it when it is destroyed, once this
 * object is registered with the application. The other lifecycle callbacks do nothing.
 */
package dispatchers

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's live activities, oldest first, while it is registered as activity lifecycle callbacks.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Entries are appended in creation order and removed on destroy, so the last element is the
     * most recently created activity that is still alive.
     */
    val activities = ArrayList<Activity?>()

    fun instance(): ActivityTracker = this

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
