/*
 * Returns the context's package name used for app-op checks.
 */
package compat;

import android.content.Context;

public final class PackageNameUtils {
    public static String opPackageName(Context context) {
        return context.getOpPackageName();
    }
}
