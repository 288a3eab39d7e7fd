/*
 * Builds and shows the rating dialog, wiring its views into the fields inherited from
 * RatingDialogBase. The layout is picked from the rtl and compact options. The dialog starts
 * unrated: neutral face, title shown, subtitle and message hidden, action button disabled and half
 * transparent. One StarClickListener serves all five stars and later drives updateViews on these
 * same fields. The dialog is shown full screen on a transparent window and returned.
 */
package rating.dialog;

import app.address.RatingContext;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;

import rating.options.RatingOptions;

import rating.bar.RatingCallback;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class RatingDialog extends RatingDialogBase {
    public final AppCompatDialog createDialog(Activity activity, RatingOptions options, RatingCallback listener, RatingContext host) {
        AppCompatDialog dialog = new AppCompatDialog(activity, 0);
        View dialogView;

        // The separate rtl layout is used only for rtl without compact; StarClickListener tests
        // the same two flags, so its star order always matches the layout picked here.
        if (options.rtl && !options.compact) {
            dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rating_rtl, null);
        } else {
            dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rating, null);

            // rtl with compact keeps the normal layout and mirrors only the hand image and arrow
            // by a horizontal scale of -1.
            if (options.rtl) {
                ((ImageView) dialogView.findViewById(R.id.rating_hand_image)).setScaleX(-1.0F);
                dialogView.findViewById(R.id.rating_arrow).setScaleX(-1.0f);
            }
        }

        RelativeLayout layout = dialogView.findViewById(R.id.rating_card);
        // Taps on the full-screen root dismiss the dialog; the card is made clickable so taps on
        // it are consumed there instead of reaching the root's listener.
        if (options.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
            dialogView.setOnClickListener(new DismissOnClickListener(dialog));
            layout.setClickable(true);
        }

        // These fields must be filled before any star tap, since updateViews reads them without
        // null checks.
        ViewGroup backgroundContainer = dialogView.findViewById(R.id.rating_background);
        imageView = dialogView.findViewById(R.id.rating_image);
        titleView = dialogView.findViewById(R.id.rating_title);
        buttonBar = dialogView.findViewById(R.id.rating_button_bar);
        actionButton = dialogView.findViewById(R.id.rating_action_button);
        subtitleView = dialogView.findViewById(R.id.rating_subtitle);
        messageView = dialogView.findViewById(R.id.rating_message);

        if (options.dark) {
            layout.setBackgroundResource(R.drawable.rating_card_dark);
            backgroundContainer.setBackgroundResource(R.drawable.rating_background_dark);
            titleView.setTextColor(activity.getColor(R.color.rating_dark_text));
            subtitleView.setTextColor(activity.getColor(R.color.rating_dark_text));
            messageView.setTextColor(activity.getColor(R.color.rating_dark_text));
        }

        // Same unrated state that updateViews restores for rating 0, but the face is set directly
        // rather than animated.
        imageView.setImageResource(R.drawable.rating_face_0);
        titleView.setText(options.title);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        actionButton.setEnabled(false);
        actionButton.setAlpha(0.5f);
        buttonBar.setAlpha(0.5f);
        actionButton.setText(activity.getString(R.string.rating_button_rate).toUpperCase());

        star1 = dialogView.findViewById(R.id.rating_star_1);
        star2 = dialogView.findViewById(R.id.rating_star_2);
        star3 = dialogView.findViewById(R.id.rating_star_3);
        star4 = dialogView.findViewById(R.id.rating_star_4);
        star5 = dialogView.findViewById(R.id.rating_star_5);

        StarClickListener starClickListener = new StarClickListener(this, options, host);
        star1.setOnClickListener(starClickListener);
        star2.setOnClickListener(starClickListener);
        star3.setOnClickListener(starClickListener);
        star4.setOnClickListener(starClickListener);
        star5.setOnClickListener(starClickListener);
        // Window features must be requested before setContentView adds content, or the Android
        // window rejects them.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.show();
        // After show, the window's background is made transparent and its size set to match parent
        // both ways (-1), so the layout's own card and background fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(-1, -1);
        // Lets the stars take taps 1.2 s after the dialog appears.
        dialogView.postDelayed(listener::start, 1200L);

        return dialog;
    }
}
