/*
 * Function0 that clears the StampFragment's listener and returns Unit. Both switch branches do the
 * same thing, so kind does not change the result.
 */
package app.address2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment;

public final class StampClearFunction implements Function0 {

  public final int kind;
  public final StampFragment activity;

  public StampClearFunction(StampFragment stampFragment, int i) {
    this.kind = i;
    this.activity = stampFragment;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        activity.listener = null;
        return Unit.INSTANCE;

      default:
        activity.listener = null;
        return Unit.INSTANCE;
    }
  }
}
