// Stand-in for the InMobi SDK's native-ad image loader helpers (InMobi is not served): failure
// report to the image target and posting to the main thread. Nothing loads here.
package ads

import android.os.Handler
import android.os.Looper
import image.ImageCallback

object NativeAdBinder {
    fun notifyFailure(callback: ImageCallback) {}

    fun post(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
