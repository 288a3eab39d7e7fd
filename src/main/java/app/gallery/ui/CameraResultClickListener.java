/*
 * Click listener bound to one result row. It forwards the row's position and media item to the
 * adapter's host callback with Boolean.FALSE as the third argument, which is its only difference
 * from CameraResultCheckListener.
 */
package app.gallery.ui;

import android.view.View;

import app.camera.media.FileHelper.MediaFileInfo;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity;

public final class CameraResultClickListener implements View.OnClickListener {

    public final TakeCameraResultActivity.ResultAdapter handler;
    public final int position;
    public final MediaFileInfo item;

    public CameraResultClickListener(
            TakeCameraResultActivity.ResultAdapter handler,
            int position,
            MediaFileInfo item
    ) {
        this.handler = handler;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        TakeCameraResultActivity.ResultAdapter adapter = this.handler;
        // The position is boxed to Integer here and is the value captured at construction, not the
        // row's current position.
        Integer pos = this.position;
        MediaFileInfo mediaItem = this.item;
        Boolean flag = Boolean.FALSE;
        adapter.host.invoke(pos, mediaItem, flag);
    }
}
