/*
 * Forwards every touch on a view to lj.a and returns its result, which tells Android whether the
 * event was consumed.
 */
package app.action;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.lj;

public final class TouchForwarder implements View.OnTouchListener {
    public TouchForwarder() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return lj.a(view, motionEvent);
    }
}
