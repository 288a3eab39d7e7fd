package app.gallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;

/**
 * Finds a child of root each time it is invoked. Indices 0 to 5 pick fixed views, and any other
 * index gives the last one.
 */
public final class RowViewFinder implements Function0 {

    public final int index;
    public final View root;

    public RowViewFinder(View root, int index) {
        this.index = index;
        this.root = root;
    }

    @Override
    public final Object invoke() {
        // A missing ID gives null, not an exception.
        switch (index) {
            case 0: {
                return (ImageView) root.findViewById(2131297068);
            }
            case 1: {
                return (ImageView) root.findViewById(2131296493);
            }
            case 2: {
                // Returned as a plain View, as is the default case, so callers cast as needed.
                return root.findViewById(2131296938);
            }
            case 3: {
                return (ImageView) root.findViewById(2131296699);
            }
            case 4: {
                return (AppCompatTextView) root.findViewById(2131297268);
            }
            case 5: {
                return (TextView) root.findViewById(2131296728);
            }
            default:
                return root.findViewById(2131297171);
        }
    }
}
