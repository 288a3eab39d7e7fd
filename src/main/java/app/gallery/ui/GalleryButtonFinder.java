/*
 * Deferred view lookup for GelleryActivity: invoke returns gallery_action_button when kind is 0
 * and gallery_close_button for any other kind, so one class serves as two Function0 suppliers.
 */
package app.gallery.ui;

import androidx.appcompat.app.AppCompatActivity;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class GalleryButtonFinder implements Function0 {

    public final int kind;
    public final GelleryActivity activity;

    public GalleryButtonFinder(GelleryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        AppCompatActivity host = this.activity;
        // Any nonzero kind, negative included, goes to the close button. The lookup runs on each
        // invoke, so calling it before the activity's layout is set gives null from findViewById.
        switch (kind) {
            case 0: {
                int mode = GelleryActivity.DEFAULT_MODE;
                return host.findViewById(R.id.gallery_action_button);
            }
            default: {
                int mode = GelleryActivity.DEFAULT_MODE;
                return host.findViewById(R.id.gallery_close_button);
            }
        }
    }
}
