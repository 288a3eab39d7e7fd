/*
 * Static helpers around newer platform APIs: bottom-only insets, an RGBA image reader usable as
 * both GPU render target and texture, a fixed video performance point, and opting a view out of
 * forced dark mode.
 */
package app.platform;

import android.graphics.Insets;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.view.View;

public final class PlatformApiHelper {

    /**
     * Left, top and right are zero, so bottom 48 gives insets (0, 0, 0, 48).
     */
    public static Insets bottomInsets(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }

    /**
     * Only one image can be held, so each acquired image must be closed before the next is
     * acquired.
     */
    public static ImageReader createImageReader(int width, int height) {
        return ImageReader.newInstance(
                width,
                height,
                HardwareBuffer.RGBA_8888,
                1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
        );
    }

    /**
     * Describes 1280x720 video at 60 frames per second.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static void disableForceDark(View view) {
        view.setForceDarkAllowed(false);
    }
}
