// Stand-in for the InMobi SDK's bitmap scaling helper (InMobi is not served).
package bitmap

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapScaler {
    fun scale(bitmap: Bitmap, sx: Float, sy: Float): Bitmap? =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { setScale(sx, sy) }, true)
}
