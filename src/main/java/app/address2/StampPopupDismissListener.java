/*
 * Clears EditStampActivity.hintVisible when the attached popup window is dismissed, so the flag
 * matches the popup's state.
 */
package app.address2;

import android.widget.PopupWindow;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;

public final class StampPopupDismissListener implements PopupWindow.OnDismissListener {
    public final EditStampActivity activity;

    public StampPopupDismissListener(EditStampActivity ginActivity) {
        this.activity = ginActivity;
    }

    @Override
    public final void onDismiss() {
        activity.hintVisible = false;
    }
}
