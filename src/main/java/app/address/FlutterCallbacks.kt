package app.address

import android.app.Application

/**
 * Hooks the app gives the Flutter bridge.
 */
interface FlutterCallbacks {
    /** Looks up one value the Flutter side asks for by key; null when there is none. */
    interface Callback {
        fun lookup(application: Application?, key: String): String?
    }
}
