/*
 * Routes a view click to the action chosen by kind. The actions are passing the view and a
 * function to oi.g, moving a switch row to the left-bottom position, logging and selecting a
 * subscription plan, or returning the edited stamp title. The target is cast to whatever type each
 * kind expects.
 */
package app.action;

import app.strings.Strings;
import android.view.View;

import app.model.StampPosition;

import com.inmobi.media.oi;

import dialog.SwitchRowItem;

import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity;
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity;

import kotlin.jvm.functions.Function1;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                oi.g((Function1) this.target, view);
                return;
            case 1: {
                SwitchRowItem switchRowItem = (SwitchRowItem) this.target;
                // The position is set first so that updateCellBackgrounds redraws with LEFT_BOTTOM
                // highlighted.
                switchRowItem.setCurrentPosition(StampPosition.LEFT_BOTTOM);
                switchRowItem.updateCellBackgrounds();
                return;
            }
            case 2: {
                SubscribeActivity.Launcher launcher = SubscribeActivity.Launcher;
                String plan = Strings.decode("", "");
                SubscribeActivity activity = (SubscribeActivity) this.target;
                // The purchase is logged with plan before selectPlan runs. selectPlan receives a
                // separately built string, not the plan variable.
                activity.logPurchase(plan);
                activity.selectPlan(Strings.decode("", ""));
                return;
            }
            default: {
                ((EditStampTitleActivity) this.target).returnTitleResult();
                return;
            }
        }
    }
}
