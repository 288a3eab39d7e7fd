/*
 * Resolves the Up-navigation parent of an activity into an Intent. The platform's own answer is
 * tried first; otherwise the parent name is read from the manifest's parentActivityName attribute
 * or the PARENT_ACTIVITY meta-data. A parent that declares no parent of its own is opened as a
 * main activity, and any other parent as a plain component intent.
 */
package compat;

import ui.GalleryHost;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public final class ParentIntentUtils {
    private static final String TAG = "NavUtils";
    public static final String PARENT_ACTIVITY = "android.support.PARENT_ACTIVITY";

    /**
     * A missing package entry for the calling activity is rethrown as IllegalArgumentException. A
     * parent name that cannot be looked up is logged and returns null.
     */
    public static Intent getParentIntent(GalleryHost sourceActivity) {
        // First try the native Activity.getParentActivityIntent() method
        Intent result = sourceActivity.getParentActivityIntent();
        if (result != null) {
            return result;
        }

        String parentName;
        try {
            parentName = getParentActivityName(sourceActivity, sourceActivity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (parentName == null) {
            return null;
        }
        // Takes the package from the source activity, unlike getParentIntentFor, which takes it
        // from the given componentName.
        final ComponentName target = new ComponentName(sourceActivity, parentName);
        try {
            // Now see if we have a parent specified there too.
            if (getParentActivityName(sourceActivity, target) == null) {
                return Intent.makeMainActivity(target);
            }
            return new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getParentActivityIntent: bad parentActivityName '" + parentName
                    + "' in manifest");
            return null;
        }
    }

    /**
     * Unlike getParentIntent, every lookup failure propagates to the caller as
     * NameNotFoundException.
     */
    public static Intent getParentIntentFor(GalleryHost sourceActivity,
                                            ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentName = getParentActivityName(sourceActivity, componentName);
        if (parentName == null) {
            return null;
        }
        final ComponentName target = new ComponentName(componentName.getPackageName(), parentName);
        if (getParentActivityName(sourceActivity, target) == null) {
            return Intent.makeMainActivity(target);
        }
        return new Intent().setComponent(target);
    }

    public static String getParentActivityName(Activity activity,
                                               ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        // Different lookup flags are passed on API level 29 and later than on earlier releases.
        int flags = Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072;
        ActivityInfo info = pm.getActivityInfo(componentName, flags);
        String parentActivity = info.parentActivityName;
        if (parentActivity != null) {
            return parentActivity;
        }
        if (info.metaData != null) {
            parentActivity = info.metaData.getString(PARENT_ACTIVITY);
            if (parentActivity != null) {
                // A name starting with '.' is relative to the calling activity's package: ".Main"
                // in package "app.camera" becomes "app.camera.Main".
                if (parentActivity.charAt(0) == '.') {
                    parentActivity = activity.getPackageName() + parentActivity;
                }
                return parentActivity;
            }
        }
        return null;
    }
}
