/*
 * Holds one of two actions until invoked. Kind 0 returns the result of Hp.a for a view and a Gp
 * value. Any other kind saves a date format string on an EditDateFormatActivity, closes that
 * screen and returns Unit.
 */
package app.action;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.Gp;
import com.inmobi.media.Hp;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity;

public final class DeferredAction implements Function0 {
    public final KeyEvent.Callback first;
    public final Object second;
    public final int kind;

    /**
     * first is typed as KeyEvent.Callback because both View and Activity implement that interface,
     * so one field can hold either target.
     */
    public DeferredAction(KeyEvent.Callback first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Hp.a((View) this.first, (Gp) this.second);
            default: {
                EditDateFormatActivity.DateFormatLauncher companion = EditDateFormatActivity.DateFormatLauncher;
                EditDateFormatActivity activity = (EditDateFormatActivity) this.first;
                // The format is saved before finish(), so it is stored before the screen goes
                // away.
                activity.saveDateFormat((String) this.second);
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
