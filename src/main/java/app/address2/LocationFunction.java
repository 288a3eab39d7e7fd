/*
 * Function0 for LocationActivity whose action depends on kind. Kind 0 returns the address
 * RecyclerView found by id, and any other kind finishes the activity.
 */
package app.address2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity;
import timestamp.geotag.camera.gpsmapcamera.view.LocationTouchRecyclerView;

public final class LocationFunction implements Function0 {
  public final int kind;
  public final LocationActivity activity;

  public LocationFunction(LocationActivity locationActivity, int i) {
    this.kind = i;
    this.activity = locationActivity;
  }

  @Override
  public final Object invoke() {
      LocationActivity activity1 = this.activity;

      // Both branches return Object because Function0 is generic. The finish branch returns
      // Unit.INSTANCE, Kotlin's no-value result.
      switch (kind) {
          case 0: {
              return (LocationTouchRecyclerView) activity1.findViewById(R.id.addressRecyclerView);
          }
          default: {
              activity1.finish();
              return Unit.INSTANCE;
          }
      }
  }
}
