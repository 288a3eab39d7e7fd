/*
 * Function0 that returns one toolbar child of root per index, looked up afresh on every invoke: 0
 * the icon, 1 the caption text, 2 the action image, and any other index the bottom view, uncast.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ToolbarViewFinder implements Function0 {

    public final int index;
    public final View root;

    public ToolbarViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return (ImageView) root.findViewById(R.id.gallery_toolbar_icon);
            }
            case 1: {
                // Uses the same gallery_item_caption id as LayoutViewFinder's index 2.
                return (AppCompatTextView) root.findViewById(R.id.gallery_item_caption);
            }
            case 2: {
                return (ImageView) root.findViewById(R.id.gallery_toolbar_action);
            }
            default:
                return root.findViewById(R.id.gallery_toolbar_bottom);
        }
    }
}
