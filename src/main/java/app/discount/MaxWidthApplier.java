/*
 * Caps the width of up to four text views in a bottom dialog. Title, subtitle and detail get 80%
 * of the container's current width, and the footer gets 70% of the display width. Any view passed
 * as null is skipped, so callers may supply only the views that exist.
 */
package app.discount;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment;

import app.strings.Strings;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class MaxWidthApplier implements Function0 {
	public final ConstraintLayout container;
	public final BottomDialogFragment host;
	public final TextView titleView;
	public final TextView detailView;
	public final TextView footerView;
	public final TextView subtitleView;

	public MaxWidthApplier(ConstraintLayout container, TextView titleView, TextView subtitleView, TextView detailView, TextView footerView, BottomDialogFragment host) {
		this.container = container;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.detailView = detailView;
		this.footerView = footerView;
		this.host = host;
	}

	@Override
	public final Object invoke() {
		BottomDialogFragment.Companion companion = BottomDialogFragment.Companion;
		// This reads the laid-out width, which is 0 before layout and would cap the views at 0 px.
		// Example: a 999 px container gives 799, because 799.2 is truncated by the int cast.
		int maxWidth = (int) (this.container.getWidth() * 0.8);
		TextView title = this.titleView;
		if (title != null) {
			title.setMaxWidth(maxWidth);
		}
		TextView subtitle = this.subtitleView;
		if (subtitle != null) {
			subtitle.setMaxWidth(maxWidth);
		}
		TextView detail = this.detailView;
		if (detail != null) {
			detail.setMaxWidth(maxWidth);
		}
		TextView footer = this.footerView;
		if (footer != null) {
			// The host's context supplies the resources used for the display width below.
			Context context = this.host.requireContext();
			Strings.decode("", "");
			// The footer is limited by the screen width rather than the container.
			footer.setMaxWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7));
		}
		// The function is used only for its side effects, so it returns Unit.
		return Unit.INSTANCE;
	}
}
