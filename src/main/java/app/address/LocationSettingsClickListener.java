/*
 * Dialog button listener that opens the system location source settings screen from the given
 * activity, and shows a short toast if that screen cannot be started. It then clears
 * GpsState.dialog in both cases.
 */
package app.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public LocationSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        try {
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        } catch (Exception e) {
            Toast.makeText(activity, "Can't start gps settings", 0).show();
        }
        GpsState.dialog = null;
    }
}
