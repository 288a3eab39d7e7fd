/*
 * Function0 that finds one child of an item view by index on each invoke: 0 and 2 both return
 * gallery_item_image, 1 returns the badge image, and any other index returns the text view.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ItemViewFinder implements Function0 {

    public final int index;
    public final View root;

    public ItemViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return (ImageView) root.findViewById(R.id.gallery_item_image);
            }
            case 1: {
                return (ImageView) root.findViewById(R.id.gallery_item_badge);
            }
            case 2: {
                return (ImageView) root.findViewById(R.id.gallery_item_image);
            }
            default:
                // Catches index 3 and also any out-of-range value, including negatives.
                return (TextView) root.findViewById(R.id.gallery_item_text);
        }
    }
}
