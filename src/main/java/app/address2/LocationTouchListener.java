package app.address2;

import android.view.MotionEvent;
import android.view.View;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity;

/** Touch listener that consumes every event it receives. */
public final class LocationTouchListener implements View.OnTouchListener {

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // By returning true, the event is consumed by this listener
    return true;
  }
}
