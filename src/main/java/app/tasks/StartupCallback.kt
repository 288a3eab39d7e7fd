package app.tasks

import android.content.Context
import app.core.DeviceInfoCollector

/** Startup work run by StartupManager.start; kind 1 collects the device and advertising info. */
class StartupCallback(val kind: Int) : (Context) -> Unit {
    override fun invoke(context: Context) {
        when (kind) {
            1 -> DeviceInfoCollector(context.applicationContext, 0L).invoke()
        }
    }
}
