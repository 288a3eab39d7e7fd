/*
 * Handles a view click by acting on the target picked by kind. The six actions are forwarding the
 * view to oi.e, moving a switch row to the right-top position, dismissing a confirm sheet, closing
 * the privacy policy screen with a transition, selecting index 4 in a stamp picker, or clearing an
 * input field. Each branch casts the target to the type its kind expects, so whoever constructs
 * this must pair kind and target correctly.
 */
package app.action;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

import app.model.StampPosition;

import app.dialog.StampPickerItem;

import com.inmobi.media.oi;

import dialog.ConfirmBottomSheetDialog;
import dialog.SwitchRowItem;

import input.ClearTextButton;

import timestamp.geotag.camera.gpsmapcamera.page.setting.PrivacyPolicyActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                oi.e((Function1) this.target, view);
                return;
            case 1: {
                SwitchRowItem switchRowItem = (SwitchRowItem) this.target;
                // The position is set before updateCellBackgrounds, so the redraw shows RIGHT_TOP
                // as selected.
                switchRowItem.setCurrentPosition(StampPosition.RIGHT_TOP);
                switchRowItem.updateCellBackgrounds();
                return;
            }
            case 2:
                ((ConfirmBottomSheetDialog) this.target).dismiss();
                return;
            case 3: {
                Activity activity = (PrivacyPolicyActivity) this.target;
                activity.finish();
                // The two resource ids go in as the enter and exit animations, and they are
                // applied to the finish() just requested.
                activity.overridePendingTransition(2130772015, 2130772020);
                return;
            }
            case 4: {
                StampPickerItem stampPickerItem = (StampPickerItem) this.target;
                // The index is stored before selectThumbnail runs, so the selection uses index 4.
                stampPickerItem.setSelectedIndex(4);
                stampPickerItem.selectThumbnail();
                return;
            }
            default: {
                ClearTextButton clearTextButton = (ClearTextButton) this.target;
                EditText editText = clearTextButton.editText;
                // Without an attached EditText the click does nothing, and refreshState is skipped
                // too. A null Editable skips only the clear, and the button state is still
                // refreshed.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextButton.refreshState();
                    return;
                }
                return;
            }
        }
    }
}
