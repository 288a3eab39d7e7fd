package app.gallery.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.jvm.functions.Function0;

/**
 * Finds a child of root each time it is invoked. Indices 1 and 2 are cast to SwitchCompat; index 0
 * and the default stay uncast.
 */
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
                return root.findViewById(2131297490);
            }
            case 1: {
                return (SwitchCompat) root.findViewById(2131296457);
            }
            case 2: {
                return (SwitchCompat) root.findViewById(2131296400);
            }
            default:
                return root.findViewById(2131297173);
        }
    }
}
