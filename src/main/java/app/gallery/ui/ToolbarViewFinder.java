package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;

/**
 * Finds a child of root each time it is invoked. Indices 0 to 2 pick fixed views, and any other
 * index gives the last one.
 */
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
                return (ImageView) root.findViewById(2131296491);
            }
            case 1: {
                return (AppCompatTextView) root.findViewById(2131297388);
            }
            case 2: {
                return (ImageView) root.findViewById(2131296380);
            }
            default:
                // Uncast, so callers choose the view type.
                return root.findViewById(2131297174);
        }
    }
}
