/*
 * Function0 that resolves one child of an item layout under root by index each time it is invoked:
 * 0 is the title text, 1 the footer ConstraintLayout, 2 the caption, 3 the icon, and any other
 * value the LinearLayout.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class LayoutViewFinder implements Function0 {

    public final int index;
    public final View root;

    public LayoutViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        // No result is cached, so each invoke repeats the findViewById search; a caller that wants
        // a single lookup has to keep the returned view itself.
        switch (index) {
            case 0: {
                return (TextView) root.findViewById(R.id.gallery_item_title);
            }
            case 1: {
                return (ConstraintLayout) root.findViewById(R.id.footer_layout);
            }
            case 2: {
                return (AppCompatTextView) root.findViewById(R.id.gallery_item_caption);
            }
            case 3: {
                return (ImageView) root.findViewById(R.id.gallery_item_layout_icon);
            }
            default:
                return (LinearLayout) root.findViewById(R.id.gallery_item_linear);
        }
    }
}
