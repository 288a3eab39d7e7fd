/*
 * Handles the button in a popup on EditStampActivity. It dismisses the popup and marks a save as
 * pending. During a discount period it shows the progress dialog; otherwise it starts
 * SubscribeActivity. In both cases it then logs three album events.
 */
package app.address2;

import android.view.View;
import android.widget.PopupWindow;

import app.address.AlbumEventLogger;
import discount.DiscountUtilKt;
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;
import app.strings.Strings;
public final class SubscribePopupClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final EditStampActivity activity;

    public SubscribePopupClickListener(PopupWindow popupWindow, EditStampActivity editStampActivity) {
        this.popup = popupWindow;
        this.activity = editStampActivity;
    }

    @Override
    public final void onClick(View view) {
        popup.dismiss();
        EditStampActivity editStampActivity = this.activity;
        // hasPendingSave is set before the branch, so it is true on both the discount path and the
        // subscribe path.
        editStampActivity.hasPendingSave = true;
        if (DiscountUtilKt.isDiscountTime()) {
            editStampActivity.showProgressDialog();
        } else {
            SubscribeActivity.Launcher launcher = SubscribeActivity.Launcher;
            String stringsF = Strings.decode("", "");
            launcher.getClass();
            SubscribeActivity.Launcher.start(editStampActivity, stringsF);
        }
        // The logging runs on both paths, after the dialog has been shown or SubscribeActivity has
        // been started.
        String stringsF2 = Strings.decode("", "");
        AlbumEventLogger.logAddAlbumPhotosClick(editStampActivity, stringsF2);
        AlbumEventLogger.logAddAlbumPhotosShow(editStampActivity, Strings.decode("", ""));
        AlbumEventLogger.logEditProcess(editStampActivity, Strings.decode("", ""));
    }
}
