package app.camera.support;

import android.view.View;

import capture.CaptureMode;
import functions.Producer;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity.FadeOutThenPostListener;
import values.VoidResult;

public final class MainFadeOutAction implements Producer {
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
        // Touch interception is turned off before the fade starts.
        activity.setInterceptTouch(false);
        activity.getDimOverlay().setAlpha(1.0f);
        activity.getDimOverlay().setVisibility(View.VISIBLE);
        // The dim overlay starts fully opaque and fades to transparent over 1000 ms.
        // FadeOutThenPostListener receives fadeConfig with the animation.
        activity.getDimOverlay().animate().alpha(0.0f).setDuration(1000L).setListener(new FadeOutThenPostListener(activity, this.fadeConfig));
        // Returns VoidResult.INSTANCE to satisfy Producer.
        return VoidResult.INSTANCE;
    }
}
