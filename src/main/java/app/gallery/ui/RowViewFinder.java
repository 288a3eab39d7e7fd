/*
 * Function0 that fetches one child of a row view by index, searching from root on each invoke: 0
 * and 1 are row images, 2 the content layout, 3 the item image, 4 the label, 5 the row text, and
 * any other index the bottom view.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class RowViewFinder implements Function0 {

    public final int index;
    public final View root;

    public RowViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return (ImageView) root.findViewById(R.id.gallery_row_icon);
            }
            case 1: {
                return (ImageView) root.findViewById(R.id.gallery_row_image);
            }
            case 2: {
                // Case 2 and the default return an uncast View, so there is no type check there;
                // the other cases throw ClassCastException on a type mismatch.
                return root.findViewById(R.id.content_constraint_layout);
            }
            case 3: {
                return (ImageView) root.findViewById(R.id.gallery_item_image);
            }
            case 4: {
                return (AppCompatTextView) root.findViewById(R.id.gallery_item_label);
            }
            case 5: {
                return (TextView) root.findViewById(R.id.gallery_row_text);
            }
            default:
                return root.findViewById(R.id.gallery_row_bottom);
        }
    }
}
