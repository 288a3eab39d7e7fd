/*
 * Declares what an ad view implementation offers: loading with an activity, rendering into a
 * container, an availability check, callback wiring and dismissal.
 */
package ads

import android.app.Activity
import android.widget.LinearLayout
import app.base.BaseActivity
import app.listener.ToggleOwner

/**
 * Contract for showing an ad view.
 */
interface AdDisplay {
    fun renderAd(activity: BaseActivity, container: LinearLayout)
    fun isAvailable(): Boolean
    fun loadAd(activity: Activity)
    fun setCallback(callback: ToggleOwner?)
    fun dismissAd(activity: BaseActivity)
}
