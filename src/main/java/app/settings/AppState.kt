package app.settings

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/**
 * In-memory state shared between screens for the life of the process (not persisted): the
 * template capture time and thumbnail, the camera output uri, the logo panel's pending choice.
 */
class AppState private constructor() {
    /** Capture time applied to template stamps; 0 means "now". */
    var timestamp: Long = 0L
    var thumbnail: Bitmap? = null
    /** Output uri handed to the system camera. */
    var uri: Uri? = null
    var isReady = false

    // Logo panel: selection to reapply when the stamp editor returns.
    var stampPath: String = ""
    var orientationStatus: Int = 0
    var mainPropertyValue: String = ""
    var pendingApply = false
    var useDefault = false
    var selectedName: String = ""
    var selectedIndex: Int = -1
    var logoChanged = false

    companion object {
        private val instance = AppState()

        @JvmStatic
        fun getInstance(context: Context): AppState = instance

        @JvmStatic
        fun newInstance(context: Context): AppState = instance

        @JvmStatic
        fun get(context: Context): AppState = instance
    }
}
