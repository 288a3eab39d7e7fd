/*
 * Function0 for StampFragment whose action depends on kind. Kind 0 returns the stamp RecyclerView
 * looked up with requireViewById, and any other kind clears the fragment's listener and returns
 * Unit.
 */
package app.address2;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment;

public final class StampActivityFunction implements Function0 {
    public final int kind;
    public final StampFragment activity;

    public StampActivityFunction(StampFragment stampFragment, int i) {
        this.kind = i;
        this.activity = stampFragment;
    }

    @Override
    public final Object invoke() {
        StampFragment activity = this.activity;

        switch (kind) {
            case 0: {
                return (RecyclerView) activity.requireViewById(R.id.stamp_recycler_view);
            }
            default: {
                activity.listener = null;
                return Unit.INSTANCE;
            }
        }
    }
}
