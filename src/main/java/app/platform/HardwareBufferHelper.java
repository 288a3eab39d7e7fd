/*
 * Wraps a hardware buffer as a bitmap, passing a null color space to the platform call.
 */
package app.platform;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;

public final class HardwareBufferHelper {

    public static Bitmap wrapHardwareBuffer(HardwareBuffer buffer) {
        return Bitmap.wrapHardwareBuffer(buffer, null);
    }
}
