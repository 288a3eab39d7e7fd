/*
 * Touch listener that hands every event to wd.a and returns its answer, which Android takes as
 * whether the touch was consumed.
 */
package app.action;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.wd;

public final class TouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return wd.a(view, motionEvent);
    }
}
