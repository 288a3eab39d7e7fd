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

public final class RatingDialog extends RatingDialogBase {
    /**
     * Builds, shows and returns the dialog with no stars chosen. Both layouts must contain every
     * view id looked up here.
     */
    public final AppCompatDialog createDialog(Activity activity, RatingOptions options, RatingCallback listener, RatingContext host) {
        AppCompatDialog dialog = new AppCompatDialog(activity, 0);
        View dialogView;

        // The mirrored layout is used only for rtl without compact, the same test
        // StarClickListener uses to reverse star order.
        if (options.rtl && !options.compact) {
            dialogView = LayoutInflater.from(activity).inflate(2131493033, null);
        } else {
            dialogView = LayoutInflater.from(activity).inflate(2131493032, null);

            // Compact rtl keeps the standard layout and star order, and flips only these two views
            // horizontally.
            if (options.rtl) {
                ((ImageView) dialogView.findViewById(2131296981)).setScaleX(-1.0F);
                dialogView.findViewById(2131296774).setScaleX(-1.0f);
            }
        }

        RelativeLayout layout = dialogView.findViewById(2131296818);
        if (options.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
            // Taps on the root dismiss the dialog. The clickable inner layout takes its own taps,
            // so they never reach the root.
            dialogView.setOnClickListener(new DismissOnClickListener(dialog));
            layout.setClickable(true);
        }

        ViewGroup backgroundContainer = dialogView.findViewById(2131296595);
        imageView = dialogView.findViewById(2131296980);
        titleView = dialogView.findViewById(2131296990);
        buttonBar = dialogView.findViewById(2131296773);
        actionButton = dialogView.findViewById(2131296772);
        subtitleView = dialogView.findViewById(2131296984);
        messageView = dialogView.findViewById(2131296983);

        if (options.dark) {
            layout.setBackgroundResource(2131165684);
            backgroundContainer.setBackgroundResource(2131165681);
            titleView.setTextColor(activity.getColor(2131034305));
            subtitleView.setTextColor(activity.getColor(2131034305));
            messageView.setTextColor(activity.getColor(2131034305));
        }

        // This start state must match the rating-0 branch of updateViews.
        imageView.setImageResource(2131165685);
        titleView.setText(options.title);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        actionButton.setEnabled(false);
        actionButton.setAlpha(0.5f);
        buttonBar.setAlpha(0.5f);
        actionButton.setText(activity.getString(2131820791).toUpperCase());

        star1 = dialogView.findViewById(2131296985);
        star2 = dialogView.findViewById(2131296986);
        star3 = dialogView.findViewById(2131296987);
        star4 = dialogView.findViewById(2131296988);
        star5 = dialogView.findViewById(2131296989);

        StarClickListener starClickListener = new StarClickListener(this, options, host);
        star1.setOnClickListener(starClickListener);
        star2.setOnClickListener(starClickListener);
        star3.setOnClickListener(starClickListener);
        star4.setOnClickListener(starClickListener);
        star5.setOnClickListener(starClickListener);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestFeature must run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.show();
        // These window changes come after show(). The transparent background leaves only the
        // layout's own drawing, and -1 is MATCH_PARENT for both width and height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(-1, -1);
        // Lets the stars take taps 1.2 s after the dialog appears.
        dialogView.postDelayed(listener::start, 1200L);

        return dialog;
    }
}
