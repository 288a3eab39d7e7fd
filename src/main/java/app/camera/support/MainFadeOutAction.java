/*
 * Fades the dim overlay from fully opaque to transparent over one second and hands the animation
 * to a FadeOutThenPostListener that carries the capture mode. Touch interception is turned off
 * before the fade begins.
 */
package app.camera.support;

import android.view.View;

import app.model.CaptureMode;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.page.FadeOutThenPostListener;
import kotlin.Unit;

public final class MainFadeOutAction implements Function0<Object> {
    public final CaptureMode fadeConfig;
    public final MainActivity activity;

    public MainFadeOutAction(MainActivity activity, CaptureMode captureMode) {
        this.activity = activity;
        this.fadeConfig = captureMode;
    }

    @Override
    public final Object invoke() {
        MainActivity.Starter starter = MainActivity.starter;
        MainActivity activity = this.activity;
        activity.setInterceptTouch(false);
        // Alpha is reset to 1 and the overlay made visible first, so the fade starts from a fully
        // shown overlay even if an earlier fade left it transparent or hidden.
        activity.getDimOverlay().setAlpha(1.0f);
        activity.getDimOverlay().setVisibility(View.VISIBLE);
        // setDuration takes milliseconds, so 1000L gives a one-second fade.
        activity.getDimOverlay().animate().alpha(0.0f).setDuration(1000L).setListener(new FadeOutThenPostListener(activity, this.fadeConfig));
        // Returns Unit.INSTANCE to satisfy Function0.
        return Unit.INSTANCE;
    }
}
