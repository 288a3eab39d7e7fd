/*
 * Function0 for StampFragment whose action depends on kind. Kind 0 clears the fragment's listener.
 * Any other kind asks PermissionHelper to request missing permissions from the host activity using
 * the fragment's photo request code. Both return Unit.
 */
package app.address2;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.address.PermissionHelper;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment;
import app.strings.Strings;
public final class StampResetFunction implements Function0 {
  public final int kind;
  public final StampFragment activity;

  public StampResetFunction(StampFragment stampFragment, int i) {
    this.kind = i;
    this.activity = stampFragment;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        this.activity.listener = null;
        return Unit.INSTANCE;

      default:
        StampFragment stampFragment = this.activity;
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // branch must run while the fragment is attached.
        FragmentActivity requireActivity = stampFragment.requireActivity();
        Strings.decode("", "");
        PermissionHelper.PermissionChecker.INSTANCE.requestMissingPermissions(requireActivity, stampFragment.REQUEST_CODE_PHOTO);
        return Unit.INSTANCE;
    }
  }
}
