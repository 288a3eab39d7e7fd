package app.address2;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.geotag.util.MultiCallback;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;
import util.Strings;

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
        EditStampActivity.Companion companion = EditStampActivity.COMPANION;
        if (activity1.getStampState().stamp == null) {
          activity1.getStampRepository().request(activity1.stampId, new MultiCallback(activity1, 8));
          activity1.refreshStamp();
        }
        return;
      default:
          EditStampActivity.Companion companion2 = EditStampActivity.COMPANION;
          String path = null;
          try {
              path = activity1.getIntent().getStringExtra(Strings.resolve("", ""));
              int width = activity1.getPhotoView().getWidth();
              if (width <= 0) width = activity1.getResources().getDisplayMetrics().widthPixels;
              int height = activity1.getPhotoView().getHeight();
              if (height <= 0) height = activity1.getResources().getDisplayMetrics().heightPixels;
              RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) Glide.b(activity1).c(activity1).load(path).h()).override(width * 2, height * 2);
              GestureImageView imageView = activity1.getPhotoView();
              requestBuilder.F(new EditStampActivity.ImageLoadTarget(activity1, imageView), requestBuilder);
          } catch (Exception ignored) {
          }
          return;
    }
  }
}
