/*
 * Restarts MainActivity once whenever the helper flags that a reopen is needed.
 */
package camera

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class ReopenCameraTask(val helper: MainCameraHelper) {
    suspend fun invokeSuspend() {
        if (helper.needsReopen) {
            // The flag is cleared before launching, so a repeated call cannot restart the activity
            // twice.
            helper.needsReopen = false
            val activity = helper.panelController.activity
            val impl = activity.lifecycleScope
            // Finishing and restarting happen on the main thread in the activity's lifecycle
            // scope.
            impl.launch(Dispatchers.Main) {
                val mIntent = Intent(activity, MainActivity::class.java)
                activity.finish()
                activity.startActivity(mIntent)
            }
        }
    }
}
