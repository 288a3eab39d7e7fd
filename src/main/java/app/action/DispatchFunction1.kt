/*
 * A function object that picks one of four callbacks by kind: a pass-through to Hd.h, a stamp-map
 * setting that either saves or reports its state, a home tab click, and a seek bar selection
 * change. The target must have the type its kind expects, or the cast throws.
 */
package app.action

import prefs.PrefsHolder
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd
import app.settings.StampSettings
import app.dialog.SeekBarPanel
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import app.strings.Strings
public class DispatchFunction1 public constructor(
    public val target: Any?,
    public val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> return Hd.h(target as Hd, p1 as InMobiNative)
            1 -> {
                var enabled = p1 as Boolean
                val stampSettings = target as StampSettings
                // Stores the new value when persisting, otherwise reports the current one
                if (stampSettings.persistEnabled) {
                    PrefsHolder
                        .getInstance(stampSettings.appContext)
                        .putBoolean("pb_smap", enabled)
                } else {
                    enabled = stampSettings.stampMapIsOpen
                }
                // Returns the value now in effect. That is the argument when persisting, or
                // stampMapIsOpen otherwise, in which case the argument is discarded.
                return enabled
            }
            2 -> {
                val activity = target as HomeActivity
                // Records the click time first, then selects the first tab and logs the decoded
                // event name.
                activity.lastClickTime = System.currentTimeMillis()
                activity.selectTab(0)
                activity.logEvent(Strings.decode("", ""))
                return Unit
            }
            else -> {
                val value = p1 as Int
                val intVal = value
                val seekBarPanel = target as SeekBarPanel
                // The selection is stored on the panel before the callback runs, so a callback
                // that reads currentSelection already sees the new value.
                seekBarPanel.currentSelection = intVal
                seekBarPanel.selectionCallback.invoke(value)
                return Unit
            }
        }
    }
}
