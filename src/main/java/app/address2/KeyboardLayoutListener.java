/*
 * Measures the window's visible height on each global layout pass and keeps the last height in the
 * shared KeyboardState. When the visible frame grows by more than 200 pixels, it asks the title
 * activity, through the state's optional listener, to confirm discard or exit.
 */
package app.address2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardState holder;

    public KeyboardLayoutListener(KeyboardState keyboardState) {
        this.holder = keyboardState;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        KeyboardState keyboardState = holder;
        View rootView = keyboardState.rootView;
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rect.height();

        // The first pass only records a baseline, because a lastHeight of zero means no height has
        // been seen yet.
        if (keyboardState.lastHeight == 0) {
            keyboardState.lastHeight = height;
        } else if (keyboardState.lastHeight != height) {
            int heightDiff = keyboardState.lastHeight - height;
            int threshold = 200;

            // A shrink of more than 200 px, such as 1800 to 1000, only moves the baseline. A
            // change within 200 px either way leaves the baseline as it was, so small changes are
            // measured against the old height.
            if (heightDiff > threshold) {
                keyboardState.lastHeight = height;
                return;
            }

            // A growth of more than 200 px, such as 1000 back to 1800, fires the exit check. It
            // then resets the baseline so the same layout does not fire it again.
            if (height - keyboardState.lastHeight > threshold) {
                EditStampTitleActivity.KeyboardListener titleListener = keyboardState.listener;
                if (titleListener != null) {
                    titleListener.getActivity().confirmDiscardOrExit();
                }
                keyboardState.lastHeight = height;
            }
        }
    }
}
