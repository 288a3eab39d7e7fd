/*
 * Scrolls a ScrollView to its end when its first child is taller than the viewport by more than a
 * threshold dimension read from resources; otherwise the scroll position is left unchanged.
 */
package app.discount;

import android.widget.ScrollView;

import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ScrollToBottomAction implements Function0 {
	public final BottomDialogFragment host;
	public final ScrollView scrollView;

	public ScrollToBottomAction(ScrollView scrollView, BottomDialogFragment host) {
		this.scrollView = scrollView;
		this.host = host;
	}

	@Override
	public final Object invoke() {
		BottomDialogFragment.Companion companion = BottomDialogFragment.Companion;
		ScrollView scroll = this.scrollView;
		int viewportHeight = scroll.getHeight();
		// A child at index 0 is required; its height is the full content height.
		int contentHeight = scroll.getChildAt(0).getHeight();
		// Jump to the end only when the content overflows by more than the threshold dimension.
		if (contentHeight - viewportHeight > this.host.requireContext().getResources().getDimensionPixelSize(R.dimen.scroll_bottom_threshold)) {
			// Example: viewport 500, content 900 and threshold 300 give an overflow of 400, so the
			// view scrolls to y 900, which ScrollView clamps to the maximum scroll.
			scroll.scrollTo(0, contentHeight);
		}
		return Unit.INSTANCE;
	}
}
