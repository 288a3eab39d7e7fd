/*
 * Runs StartPreviewAction on the IO dispatcher and, once it returns, marks the helper's camera
 * ready. If the action throws, the flag is left unchanged.
 */
package camera

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestartCameraPreviewJob internal constructor(
    private val helper: MainCameraHelper,
    private val context: Context
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            StartPreviewAction(helper, context)()
        }
        helper.isCameraReady = true
    }
}
