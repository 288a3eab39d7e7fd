/*
 * Function0 for EditStampActivity whose action depends on kind. Kind 0 returns the current
 * language code, and kind 1 returns the clIabAnalytics view. Every other kind sends a
 * dismiss-missing-info telemetry event at most once per permission gate and returns Unit.
 */
package app.address2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import language.LanguageUtil;
import app.address.EditTelemetry;
import timestamp.geotag.camera.gpsmapcamera.R;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;

public final class StampScreenFunction implements Function0 {

  public final int kind;
  public final EditStampActivity activity;

  public StampScreenFunction(EditStampActivity editStampActivity, int i) {
    this.kind = i;
    this.activity = editStampActivity;
  }

  @Override
  public final Object invoke() {
    EditStampActivity activity1 = this.activity;

    switch (kind) {
      case 0:
        return LanguageUtil.getCurrentLanguage(activity1).getLangCode();

      case 1:
        return activity1.findViewById(R.id.clIabAnalytics);

      default:
        // Setting the flag first limits the event to one report, the same way StampLoadFunction
        // handles the show event.
        if (!activity1.permissionGate.hasReportedMissingDismiss) {
          activity1.permissionGate.hasReportedMissingDismiss = true;
          EditTelemetry.trackDismissMissingInfo(activity1, EditStampActivity.PERMISSION_TAG, activity1.stampOptions);
        }
        return Unit.INSTANCE;
    }
  }
}
