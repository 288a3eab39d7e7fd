/*
 * Deferred call that, when invoked, passes the captured list to the target activity's
 * gotoDeleteMedia and returns Unit, so it can be handed on as a Kotlin Function0.
 */
package app.gallery.ui;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ListUpdateAction implements Function0 {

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
        return Unit.INSTANCE;
    }
}
