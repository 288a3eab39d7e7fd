/*
 * Runnable for EditStampActivity whose action depends on kind. Kind 0, when the stamp state has no
 * map icon, takes a repository snapshot with a MultiCallback and refreshes the stamp. Any other
 * kind reads an image path from the launch intent and loads it into the photo view through Glide,
 * using an ImageLoadTarget.
 */
package app.address2;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.geotag.util.MultiCallback;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;
import app.strings.Strings;
public final class StampStartupRunnable implements Runnable {

  public final int kind;
  public final EditStampActivity activity;

  public StampStartupRunnable(EditStampActivity editStampActivity, int i) {
    this.kind = i;
    this.activity = editStampActivity;
  }

  @Override
  public final void run() {
    EditStampActivity activity1 = this.activity;

    switch (kind) {
      case 0:
        if (activity1.getStampState().mapIcon == null) {
          activity1.getStampRepository().takeSnapshot(true, new MultiCallback(activity1, 8));
          activity1.refreshStamp();
        }
        return;
      default:
          String path = null;
          try {
              path = activity1.getIntent().getStringExtra(Strings.decode("", ""));
              int width = activity1.getPhotoView().getWidth();
              // A view that is not laid out yet reports a size of 0, so the screen size is used
              // instead. For example, a 0 x 0 view on a 1080 x 2340 screen requests a 2160 x 4680
              // load.
              if (width <= 0) width = activity1.getResources().getDisplayMetrics().widthPixels;
              int height = activity1.getPhotoView().getHeight();
              if (height <= 0) height = activity1.getResources().getDisplayMetrics().heightPixels;
              // The target size is twice the view size on each axis, and dontAnimate turns off
              // Glide's transition when the image is set.
              RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) Glide.with(activity1).load(path).dontAnimate()).override(width * 2, height * 2);
              GestureImageView imageView = activity1.getPhotoView();
              requestBuilder.into(new EditStampActivity.ImageLoadTarget(activity1, imageView));
          } catch (Exception ignored) {
          }
          return;
    }
  }
}
