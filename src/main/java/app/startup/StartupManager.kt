package app.startup

import android.content.Context
import app.tasks.StartupCallback

/** Starts the per-launch startup work once and hands it to the callback. */
class StartupManager private constructor() {
    private var started = false

    fun start(context: Context, callback: StartupCallback) {
        synchronized(this) {
            if (started) return
            started = true
        }
        callback.invoke(context)
    }

    companion object {
        private val instance = StartupManager()

        @JvmStatic
        fun getInstance(): StartupManager = instance
    }
}
