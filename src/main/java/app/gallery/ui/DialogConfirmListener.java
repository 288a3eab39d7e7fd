/*
 * Dialog button listener that runs the stored LazyComponentFactory action once per click,
 * whichever button was pressed; the dialog and which arguments do not change what happens.
 */
package app.gallery.ui;

import android.content.DialogInterface;

import app.callback.LazyComponentFactory;
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final LazyComponentFactory action;

    public DialogConfirmListener(LazyComponentFactory action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String resultKey = TakeCameraResultActivity.RESULT_KEY;
        this.action.invoke();
    }
}
