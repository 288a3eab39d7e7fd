/*
 * Pairs two unrelated helpers: marking a frame render request to wait for presentation, and
 * setting tappable-element insets on a window-insets builder.
 */
package app.platform;

import android.graphics.HardwareRenderer;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class TappableInsetsHelper {

    public static HardwareRenderer.FrameRenderRequest waitForPresent(HardwareRenderer.FrameRenderRequest request) {
        return request.setWaitForPresent(true);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
