/*
 * Routes one argument to one of nine behaviours picked by the selector fixed at construction. Each
 * branch casts the stored target and the argument to the types it needs, so a mismatched type
 * fails with ClassCastException. Branches resize a compass view, delegate to library helpers,
 * write camera and stamp preferences, toggle the assistive grid, finish a template screen or prune
 * date-keyed preference sets. Every selector above 7 reaches the pruning branch.
 */
package app.callback

import prefs.PrefsHolder
import app.core2.EventValidator
import android.view.View
import com.inmobi.media.B6_2
import com.inmobi.media.S5_2
import com.inmobi.media.ib_2
import androidx.datastore.preferences.core.MutablePreferences
import java.util.Collections
import java.util.HashSet
import java.util.Objects
import app.settings.CameraSettings
import app.settings.StampSettings
import time.DateKeyProvider
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.view.AssistiveGridView
import timestamp.geotag.camera.gpsmapcamera.view.CompassContentView

/** Handles one of several single-argument callbacks, chosen by [selector]. */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val selector: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val target = this.target
        when (selector) {
            0 -> {
                val height = arg as Int
                val view = target as CompassContentView
                // Layout is only redone when the height changes; a view already at 120 that is
                // given 120 is left alone.
                if (height != view.viewHeight) {
                    view.viewHeight = height
                    val layoutParams = view.getLayoutParams()
                    layoutParams.height = view.viewHeight
                    view.setLayoutParams(layoutParams)
                }
                return Unit
            }
            1 -> {
                return S5_2.a(target as S5_2, arg as Throwable)
            }
            2 -> {
                return ib_2.a(target as ib_2, arg as B6_2)
            }
            3 -> {
                val isRevert = arg as Boolean
                PrefsHolder.get(
                    (target as CameraSettings).appContext
                ).putBoolean("pb_rvwv", isRevert)
                // Returns the flag it stored.
                return isRevert
            }
            4 -> {
                var i = arg as Int
                val stampSettings = target as StampSettings
                // With persistence off the argument is ignored: nothing is written and the current
                // stampTextColor is returned instead.
                if (stampSettings.persistEnabled) {
                    PrefsHolder.get(
                        stampSettings.appContext
                    ).putInt("pi_stc", i)
                } else {
                    i = stampSettings.stampTextColor
                }
                return i
            }
            5 -> {
                val i = arg as Boolean
                // Visibility comes from the saved isAssistiveGrid setting, not from the argument,
                // which only shapes the logged label, e.g. AssistiveGrid_true.
                val activity = target as MainActivity
                if (!activity.shootingPageModel) {
                    EventValidator.logEvent(
                        activity,
                        "click_main", "AssistiveGrid_$i"
                    )
                }
                (activity.assistiveGridLazy.value as AssistiveGridView).visibility =
                    if (!CameraSettings.getInstance(
                            activity
                        ).isAssistiveGrid) View.INVISIBLE else View.VISIBLE
                return Unit
            }
            6 -> {
                val hasCrop = arg as Boolean
                if (!hasCrop) {
                    target as StampFragment
                }
                return Unit
            }
            7 -> {
                val activity = target as StampTemplateActivity
                // Skipping finish when the activity is already finishing or destroyed makes
                // repeated calls no-ops.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish()
                }
                return Unit
            }
            else -> {
                val preferences = arg as MutablePreferences
                val into = target as DateKeyProvider
                var before = 0L
                // Keep only today's entry in each date set and count the sets that still have one.
                for (entry in preferences.asMap().entries) {
                    if (entry.value is Set<*>) {
                        val key = entry.key as androidx.datastore.preferences.core.Preferences.Key<Set<String>>
                        val value = entry.value as Set<*>
                        val dateKey = into.keyFor(System.currentTimeMillis())
                        // Example: sets A={k1, today} and B={k1} end as A={today} with B removed,
                        // and the count 1 is stored under DateKeyProvider.KEY.
                        if (value.contains(dateKey)) {
                            val todaySet = HashSet<String>(1)
                            todaySet.add(Objects.requireNonNull(dateKey))
                            preferences.set(key, Collections.unmodifiableSet(todaySet))
                            before++
                            continue
                        }
                        preferences.remove(key)
                    }
                }
                val key = DateKeyProvider.KEY
                // A zero count deletes the counter key instead of storing 0, so the key exists
                // only when some set matched today. It is stored as a Long, so the Set-only loop
                // above skips it.
                if (before == 0L) preferences.remove(key) else preferences.set(key, before)
                // The passed preferences are changed in place; the branch itself returns null.
                return null
            }
        }
    }
}
