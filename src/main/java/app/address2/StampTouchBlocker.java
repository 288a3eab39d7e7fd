package app.address2;

import android.view.MotionEvent;
import android.view.View;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment;

/** Touch listener that consumes every event it receives. */
public final class StampTouchBlocker implements View.OnTouchListener {

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // Returning true consumes the touch event.
    return true;
  }
}
