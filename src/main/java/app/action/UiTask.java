/*
 * Runs a UI job by kind. Kinds 0 to 2 call static methods and kind 3 refreshes video controls.
 * Kind 4 measures and animates the tracker on LocationActivity, and any other kind marks the
 * splash screen as loaded and continues once the window has focus.
 */
package app.action;

import android.animation.ValueAnimator;

import app.address2.LocationAnimatorUpdateListener;
import app.animation.ViewAnimationListener;
import app.gallery.ui.VideoFragment;

import com.inmobi.media.Qm;
import com.inmobi.media.ib_2;
import com.inmobi.media.t2_2;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity;
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Qm.b((Qm) this.target);
                return;
            case 1:
                ib_2.a((ib_2) this.target);
                return;
            case 2:
                t2_2.d((t2_2) this.target);
                return;
            case 3: {
                ((VideoFragment) this.target).updateControls();
                return;
            }
            case 4: {
                LocationActivity activity = (LocationActivity) this.target;
                // A negative lastIndex means the tracker has not been measured yet. It is then set
                // to the view height, and currentIndex to half of that, so a height of 800 gives
                // lastIndex 800 and currentIndex 400.
                if (activity.getLastIndex() < 0) {
                    activity.setLastIndex(activity.getTrackerView().getHeight());
                    activity.setCurrentIndex((int) (activity.getLastIndex() * 0.5F));
                }
                // hasChanged is set before the animator starts, so running this task again does
                // not start a second animation.
                if (!activity.getHasChanged()) {
                    activity.setHasChanged(true);
                    // The animator goes from 1 to 0 over 300 ms, feeding each frame to
                    // LocationAnimatorUpdateListener and its end events to ViewAnimationListener.
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
                    animator.addUpdateListener(new LocationAnimatorUpdateListener(activity));
                    animator.addListener(new ViewAnimationListener(activity, 1));
                    animator.setDuration(300L);
                    animator.start();
                }
                return;
            }
            default: {
                SplashActivity activity = (SplashActivity) this.target;
                activity.setLoaded(true);
                // Both conditions must hold to continue. Without window focus, setting loaded is
                // the only effect here.
                if (activity.getWindowFocused()) {
                    activity.launchMainFlow();
                }
                return;
            }
        }
    }
}
