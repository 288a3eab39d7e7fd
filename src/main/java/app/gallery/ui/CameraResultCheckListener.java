/*
 * Click listener bound to one result row: on a tap it passes the row's position and media item,
 * plus Boolean.TRUE, to the adapter's host callback. CameraResultClickListener differs only in
 * passing Boolean.FALSE.
 */
package app.gallery.ui;

import android.view.View;

import app.camera.media.FileHelper.MediaFileInfo;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity;

public final class CameraResultCheckListener implements View.OnClickListener {

    public final TakeCameraResultActivity.ResultAdapter handler;
    /**
     * Captured when the listener is created, so it is not updated if rows shift later.
     */
    public final int position;
    public final MediaFileInfo item;

    public CameraResultCheckListener(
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
        Integer pos = this.position;
        MediaFileInfo mediaFile = this.item;
        Boolean isSelected = Boolean.TRUE;
        adapter.host.invoke(pos, mediaFile, isSelected);
    }
}
