/*
 * Rotates a bitmap upright from the EXIF Orientation tag in the photo's bytes, recycling the
 * source when a new bitmap replaces it.
 */
package app.address

import android.graphics.Bitmap
import android.graphics.Matrix
import exif.ExifEditor
import java.io.ByteArrayInputStream
import java.io.IOException

object ExifRotation {

    @JvmStatic
    fun applyExifOrientation(sourceBitmap: Bitmap, photoBytes: ByteArray): Bitmap {
        // Only tag values 3, 6 and 8 rotate. Any other value, or an IOException or
        // NoClassDefFoundError while reading, leaves degrees at or below 0 and returns the source.
        var degrees = -2
        try {
            ByteArrayInputStream(photoBytes).use { inputStream ->
                val editor = ExifEditor(inputStream)
                degrees = when (editor.readInt(0, "Orientation")) {
                    0 -> -1
                    1 -> 0
                    3 -> 180
                    6 -> 90
                    8 -> 270
                    else -> -2
                }
            }
        } catch (e: IOException) {
        } catch (e: NoClassDefFoundError) {
        }

        if (degrees <= 0) return sourceBitmap

        val matrix = Matrix().apply {
            setRotate(
                degrees.toFloat(),
                sourceBitmap.width * 0.5f,
                sourceBitmap.height * 0.5f
            )
        }

        val rotatedBitmap = Bitmap.createBitmap(
            sourceBitmap,
            0,
            0,
            sourceBitmap.width,
            sourceBitmap.height,
            matrix,
            true
        )

        // createBitmap may return the source itself. The source is recycled only when a new bitmap
        // comes back, and must not be used after that.
        return if (rotatedBitmap == sourceBitmap) {
            sourceBitmap
        } else {
            sourceBitmap.recycle()
            rotatedBitmap
        }
    }
}
