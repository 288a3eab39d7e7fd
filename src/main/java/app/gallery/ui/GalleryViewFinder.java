/*
 * Function0 that looks up one of two GelleryActivity views on each invoke: kind 0 gives
 * gallery_title_view as a plain View, and any other kind gives gallery_back_image cast to
 * ImageView.
 */
package app.gallery.ui;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class GalleryViewFinder implements Function0 {

    public final int kind;
    public final GelleryActivity activity;

    public GalleryViewFinder(GelleryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        AppCompatActivity host = this.activity;
        switch (kind) {
            case 0: {
                int mode = GelleryActivity.DEFAULT_MODE;
                return host.findViewById(R.id.gallery_title_view);
            }
            default: {
                int mode = GelleryActivity.DEFAULT_MODE;
                // The cast throws ClassCastException if the layout gives this id to a view that is
                // not an ImageView; a missing id yields null, which casts without error.
                return (ImageView) host.findViewById(R.id.gallery_back_image);
            }
        }
    }
}
