package app.base

import android.content.Context
import android.os.MessageQueue
import com.google.android.gms.maps.MapView

/** Once the main thread is idle, creates a throw-away MapView so the first map page opens faster. Runs once. */
class MapsInitIdleHandler(private val context: Context) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        try {
            MapView(context).onCreate(null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }
}
