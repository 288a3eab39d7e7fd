package app.gallery.ui;

import g.d_2;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity;
import V9.a_2;

/**
 * Finds a view on the activity each time it is invoked. Kind 0 gives the first ID and every other
 * kind gives the second.
 */
public final class GalleryButtonFinder implements a_2 {

    public final int kind;
    public final GelleryActivity activity;

    public GalleryButtonFinder(GelleryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        d_2 host = this.activity;
        switch (kind) {
            case 0: {
                int mode = GelleryActivity.DEFAULT_MODE;
                // Returned uncast, so the caller picks the view type.
                return host.findViewById(2131297097);
            }
            default: {
                int mode = GelleryActivity.DEFAULT_MODE;
                return host.findViewById(2131296369);
            }
        }
    }
}
