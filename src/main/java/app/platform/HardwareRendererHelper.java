/*
 * Creates a new platform hardware renderer on each call, sharing no state.
 */
package app.platform;

import android.graphics.HardwareRenderer;

public final class HardwareRendererHelper {

    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }
}
