/*
 * Function0 for EditStampActivity whose action depends on kind. Kind 0 sends a show-missing-info
 * telemetry event at most once per permission gate and returns Unit. Any other kind returns the
 * watermark view.
 */
package app.address2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.address.EditTelemetry;
import timestamp.geotag.camera.gpsmapcamera.R;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;

public final class StampLoadFunction implements Function0 {

  public final int kind;
  public final EditStampActivity activity;

  public StampLoadFunction(EditStampActivity editStampActivity, int i) {
    this.kind = i;
    this.activity = editStampActivity;
  }

  @Override
  public final Object invoke() {
    EditStampActivity activity1 = this.activity;

    switch (kind) {
      case 0:
        // The flag is set before tracking, so later invocations skip the report.
        if (!activity1.permissionGate.hasReportedMissingShow) {
          activity1.permissionGate.hasReportedMissingShow = true;
          EditTelemetry.trackShowMissingInfo(activity1, EditStampActivity.PERMISSION_TAG, activity1.stampOptions);
        }
        return Unit.INSTANCE;

      default:
        return activity1.findViewById(R.id.vWatermark);
    }
  }
}
