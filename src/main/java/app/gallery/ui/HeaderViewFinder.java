/*
 * Function0 that resolves one child of a header item view by index, searching from root on every
 * invoke rather than caching. Indexes 0 to 3 map to the title, label, header layout and header
 * icon, and any other index maps to the bottom view.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class HeaderViewFinder implements Function0 {

    public final int index;
    public final View root;

    public HeaderViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        // Each branch casts to the type its caller expects, so a layout whose id holds another
        // widget type fails here with ClassCastException.
        switch (index) {
            case 0: {
                return (TextView) root.findViewById(R.id.gallery_item_title);
            }
            case 1: {
                return (AppCompatTextView) root.findViewById(R.id.gallery_item_label);
            }
            case 2: {
                return (LinearLayout) root.findViewById(R.id.gallery_item_header_layout);
            }
            case 3: {
                return (ImageView) root.findViewById(R.id.gallery_item_header_icon);
            }
            default:
                return root.findViewById(R.id.gallery_item_header_bottom);
        }
    }
}
