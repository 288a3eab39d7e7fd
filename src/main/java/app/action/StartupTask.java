/*
 * Function0 whose type selects one no-argument call: types 0 to 4 return the results of G0_2.a,
 * Pl.e, T9_2.c, Y5_2.a and y7_2.a, and the rest return Unit.
 */
package app.action;

import com.inmobi.media.G0_2;
import com.inmobi.media.Pl;
import com.inmobi.media.T9_2;
import com.inmobi.media.Y5_2;
import com.inmobi.media.y7_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity;
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity;

public final class StartupTask implements Function0 {
    public final int type;

    public StartupTask(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int type = this.type;
        Unit unit = Unit.INSTANCE;
        switch (type) {
            case 0:
                return G0_2.a();
            case 1:
                return Pl.e();
            case 2:
                return T9_2.c();
            case 3:
                return Y5_2.a();
            case 4:
                return y7_2.a();
            case 5:
                // Reading this static field initializes HomeActivity if that has not happened yet;
                // the value itself is dropped.
                HomeActivity.Launcher launcher = HomeActivity.Launcher;
                return unit;
            case 6:
                return unit;
            default:
                // As with type 5, the companion read does nothing but force
                // SelectLanguageActivity's class initialization.
                SelectLanguageActivity.Companion companion = SelectLanguageActivity.Companion;
                return unit;
        }
    }
}
