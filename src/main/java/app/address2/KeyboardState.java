/*
 * Mutable state shared with KeyboardLayoutListener: the view to measure, the last visible height
 * seen (zero before the first pass), and an optional listener.
 */
package app.address2;

import android.view.View;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity;

public final class KeyboardState {

  public View rootView;

  public int lastHeight;

  public EditStampTitleActivity.KeyboardListener listener;
}
