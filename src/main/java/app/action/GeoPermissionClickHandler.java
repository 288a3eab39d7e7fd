/*
 * Handles a button in a web geolocation permission dialog. It passes the stored permission
 * callback, the requesting origin, the dialog and the pressed button to ij.a, which decides the
 * outcome.
 */
package app.action;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.ij;

public final class GeoPermissionClickHandler implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeoPermissionClickHandler(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        ij.a(this.callback, this.origin, dialog, which);
    }
}
