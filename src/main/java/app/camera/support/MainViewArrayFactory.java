/*
 * Supplies MainActivity views through Function0. Variant 0 finds the back image, variant 1 finds
 * the thumbnail, and any other value gathers twelve control views into one array. The array branch
 * mixes getter calls with getValue() on the activity's holder fields, so the views are read from
 * wherever the activity keeps them at that moment.
 */
package app.camera.support;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainViewArrayFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainViewArrayFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_back_image);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_thumbnail);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                // Elements appear in this fixed order: back button, settings, shutter, thumbnail,
                // flip, back card, menu, recording badge, video button, stamp, map, countdown
                // label. A null returned by any getter or holder is stored as a null element.
                return new View[]{activity.getBackButton(), (ImageView) activity.settingsButton.getValue(), (ImageView) activity.shutterButton.getValue(), activity.getThumbnailView(), (ImageView) activity.flipButton.getValue(), (CardView) activity.backButton.getValue(), (View) activity.menuView.getValue(), activity.getRecordingBadge(), (ConstraintLayout) activity.videoButton.getValue(), (ImageView) activity.stampButton.getValue(), (ImageView) activity.mapButton.getValue(), activity.getCountdownLabel()};
            }
        }
    }
}
