/*
 * Static wrappers around three unrelated platform calls: creating a named render node, turning off
 * offloaded audio playback, and setting system gesture insets on a window-insets builder.
 */
package app.platform;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.media.AudioTrack;
import android.view.WindowInsets;

public final class GestureInsetsHelper {

    public static RenderNode createBlurRenderNode() {
        return new RenderNode("BlurEffect");
    }

    /**
     * Mutates the caller's builder in place, so it must be built afterwards for this to take
     * effect.
     */
    public static void disableOffloadedPlayback(AudioTrack.Builder builder) {
        builder.setOffloadedPlayback(false);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
