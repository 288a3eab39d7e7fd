package window

import android.view.Window

/**
 * Told when the window it watches has changed.
 */
interface WindowListener {
    fun onWindowChanged(controlWindow: Window)
}
