/*
 * Function0 that resolves one view under root by index on each invoke: 0 is the switch row, 1 and
 * 2 are two SwitchCompat controls, and any other index is the bottom view.
 */
package app.gallery.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class SwitchViewFinder implements Function0 {

    public final int index;
    public final View root;

    public SwitchViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return root.findViewById(R.id.gallery_item_switch_row);
            }
            case 1: {
                // Only the two switch cases are cast; a null from findViewById passes through the
                // cast unchanged.
                return (SwitchCompat) root.findViewById(R.id.check_switch);
            }
            case 2: {
                return (SwitchCompat) root.findViewById(R.id.gallery_item_switch_2);
            }
            default:
                return root.findViewById(R.id.gallery_item_switch_bottom);
        }
    }
}
