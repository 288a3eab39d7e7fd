package app.gallery.ui;

import java.util.ArrayList;

import H9.y_2;
import V9.a_2;

/**
 * Deferred action that passes the list captured at construction to the target's gotoDeleteMedia
 * each time it is invoked.
 */
public final class ListUpdateAction implements a_2 {

    public final BaseGalleryActivity target;
    public final ArrayList items;

    public ListUpdateAction(
            BaseGalleryActivity target,
            ArrayList items
    ) {
        this.target = target;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        int initialValue = BaseGalleryActivity.initialValue;
        this.target.gotoDeleteMedia(this.items);
        return y_2.a;
    }
}
