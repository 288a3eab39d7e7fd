/*
 * Static helpers that configure media objects: an image reader for opaque GPU-sampled frames, and
 * an audio-attributes builder with haptic channels muted.
 */
package app.platform;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.AudioAttributes;
import android.media.ImageReader;

public final class MediaApiHelper {

    /**
     * The reader can hold up to five images at once; PRIVATE-format images expose no CPU-readable
     * planes, only GPU access.
     */
    public static ImageReader createPrivateImageReader(int width, int height) {
        return ImageReader.newInstance(
                width,
                height,
                ImageFormat.PRIVATE,
                5,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
        );
    }

    public static void muteHapticChannels(AudioAttributes.Builder builder) {
        builder.setHapticChannelsMuted(true);
    }
}
