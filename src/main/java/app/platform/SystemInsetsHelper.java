/*
 * Copies the given insets into a caller's window-insets builder as system window insets, returning
 * nothing.
 */
package app.platform;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class SystemInsetsHelper {

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
