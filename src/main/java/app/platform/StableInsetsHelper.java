/*
 * Sets stable insets on a caller-supplied window-insets builder, mutating it in place.
 */
package app.platform;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class StableInsetsHelper {

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
