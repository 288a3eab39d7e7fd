/*
 * Holds the state shared by the rating dialog and its listeners: the current rating, the view
 * references RatingDialog fills, and the callback. A star tap goes to StarClickListener, which
 * sets rating and the check state of all five stars, then calls updateViews. updateViews maps the
 * rating to a face image, texts and the action button's state. It reports any non-zero rating to
 * callback as a zero-based index and swaps the face through animateImageChange. isIndonesian is a
 * standalone locale test that uses none of this state.
 */
package rating.dialog;

import app.address.RatingContext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.StarCheckView;

import androidx.appcompat.app.AppCompatDialog;

import rating.options.RatingOptions;

import rating.bar.RatingCallback;

import androidx.core.widget.TextViewCompat;

import java.util.Locale;
import timestamp.geotag.camera.gpsmapcamera.R;

public abstract class RatingDialogBase {
    /**
     * 0 means no stars chosen; StarClickListener only ever sets values 0 to 5.
     */
    public int rating;
    /**
     * Read by RateButtonListener, which dismisses it when the action button is tapped.
     */
    public AppCompatDialog dialog;
    public ImageView imageView;
    public TextView titleView;
    public TextView actionButton;
    public TextView subtitleView;
    public TextView messageView;
    public LinearLayout buttonBar;
    public StarCheckView star1;
    public StarCheckView star2;
    public StarCheckView star3;
    public StarCheckView star4;
    public StarCheckView star5;
    /**
     * Must be set before a star is tapped, because updateViews calls it for ratings 1 to 5 without
     * a null check.
     */
    public RatingCallback callback;

    /**
     * Treats a locale as Indonesian when its country is "ID" in any case, or else when its
     * language, lowercased, starts with "in". For example, en-ID and "in" with no country give
     * true, while en-US gives false. A null locale or any exception gives false.
     */
    public static boolean isIndonesian(Locale locale) {
        if (locale == null) {
            return false;
        } else {
            try {
                String country = locale.getCountry();
                String language = locale.getLanguage();
                if (TextUtils.isEmpty(country) || !country.equalsIgnoreCase("ID")) {
                    return !TextUtils.isEmpty(language) && language.toLowerCase().startsWith("in");
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Swaps the face image in two 120 ms steps. It first shrinks and fades to 0.2; when that
     * animation ends, it sets resId and grows back to full size and opacity. Nothing happens while
     * imageView is still null.
     */
    public final void animateImageChange(int resId) {
        View view = imageView;
        if (view != null) {
            view.animate()
                    .scaleX(0.2f)
                    .scaleY(0.2f)
                    .alpha(0.2f)
                    .setDuration(120L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            RatingDialogBase owner = RatingDialogBase.this;
                            super.onAnimationEnd(animation);

                            // An exception from setting the image or restarting the animation is
                            // printed and swallowed, so it does not escape the animation callback.
                            try {
                                owner.imageView.setImageResource(resId);
                                owner.imageView
                                        .animate()
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .alpha(1.0f)
                                        .setDuration(120L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes every rating-dependent view from rating. Mapping as rating to face, texts,
     * callback value: 1 gives face_1, low, 0; 2 gives face_2, low, 1; 3 gives face_3, low, 2; 4
     * gives face_4, high, 3; 5 gives face_5, high, 4 plus the store button text. Ratings 1 to 4
     * keep the rate button text.
     */
    public final void updateViews(Context context, RatingOptions options, RatingContext host) {
        // Kept for rating 0 and for any non-zero value the chain below does not match. Such a
        // value, for example 6, would get the high texts, this face and no callback.
        int selectedImageRes = R.drawable.rating_face_0;

        if (rating != 0) {
            int messageTextRes = R.string.rating_message_low;
            int titleTextRes = R.string.rating_title_low;
            int buttonTextRes = R.string.rating_button_rate;

            if (rating != 1) {
                if (rating != 2) {
                    // From here on (rating 4 or more), the high title and message replace the low
                    // ones set above.
                    if (rating != 3) {
                        titleTextRes = R.string.rating_title_high;
                        messageTextRes = R.string.rating_message_high;
                        if (rating != 4) {
                            // Only 5 switches the button to the store text.
                            if (rating == 5) {
                                callback.onRatingSelected(4);
                                selectedImageRes = R.drawable.rating_face_5;
                                buttonTextRes = R.string.rating_button_store;
                            }
                        } else {
                            callback.onRatingSelected(3);
                            selectedImageRes = R.drawable.rating_face_4;
                        }
                    } else {
                        callback.onRatingSelected(2);
                        selectedImageRes = R.drawable.rating_face_3;
                    }
                } else {
                    callback.onRatingSelected(1);
                    selectedImageRes = R.drawable.rating_face_2;
                }
            } else {
                callback.onRatingSelected(0);
                selectedImageRes = R.drawable.rating_face_1;
            }

            animateImageChange(selectedImageRes);

            // INVISIBLE, not GONE, keeps each view's space, so showing or hiding them does not
            // shift the rest of the layout.
            titleView.setVisibility(View.INVISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);

            subtitleView.setText(titleTextRes);

            messageView.setText(messageTextRes);
            // Type 1 is uniform auto-sizing, which shrinks the text to fit the view's bounds.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(subtitleView, 1);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(messageView, 1);

            actionButton.setText(buttonTextRes);

            // A non-zero rating makes the button tappable and fully opaque, so RateButtonListener
            // can act on it.
            actionButton.setEnabled(true);
            actionButton.setAlpha(1.0f);
            buttonBar.setAlpha(1.0f);
        } else {
            // Clearing to 0 restores the starting look from createDialog and, unlike the other
            // ratings, does not notify callback.
            animateImageChange(R.drawable.rating_face_0);

            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.INVISIBLE);
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
            buttonBar.setAlpha(0.5f);
        }
    }

    /**
     * One instance serves all five stars and tells them apart by view id. It keeps exactly rating
     * stars checked: counted from star1 in normal order, or from star5 in mirrored order, where
     * star k stands for rating 6 minus k. Tapping the star that matches the current rating lowers
     * it by one; tapping any other star sets the rating to that star's value.
     */
    public final class StarClickListener implements View.OnClickListener {
        public final RatingDialog owner;
        public final RatingOptions options;
        public final RatingContext host;

        public StarClickListener(RatingDialog owner, RatingOptions options, RatingContext host) {
            this.owner = owner;
            this.options = options;
            this.host = host;
        }

        @Override
        public final void onClick(View view) {
            // A view id matching none of the five stars falls through both branches, leaving
            // rating and the views unchanged.
            int viewId = view.getId();

            RatingOptions options = this.options;

            // Same flag test as createDialog's layout choice, so normal order here goes with the
            // normal or compact layout.
            if (!options.rtl || options.compact) {
                // Under that star's lock, copies its c field into b and schedules a redraw with
                // postInvalidate. The star touched is the one standing for a rating of 5 in this
                // order: star5 here and star1 in the mirrored branch.
                StarCheckView lastStar = owner.star5;
                synchronized (lastStar) {
                    lastStar.b = lastStar.c;
                    lastStar.postInvalidate();
                }

                // Example: at rating 3, tapping star3 gives 2 and unchecks only star3. Tapping it
                // again gives 3, checks star1 to star3 and clears star4 and star5.
                if (viewId == R.id.rating_star_1) {
                    if (owner.rating == 1) {
                        owner.rating = 0;
                        owner.star1.setCheck(false);
                    } else {
                        owner.rating = 1;
                        owner.star1.setCheck(true);
                        owner.star2.setCheck(false);
                        owner.star3.setCheck(false);
                        owner.star4.setCheck(false);
                        owner.star5.setCheck(false);
                    }
                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_2) {
                    if (owner.rating == 2) {
                        owner.rating = 1;
                        owner.star2.setCheck(false);
                    } else {
                        owner.rating = 2;
                        owner.star1.setCheck(true);
                        owner.star2.setCheck(true);
                        owner.star3.setCheck(false);
                        owner.star4.setCheck(false);
                        owner.star5.setCheck(false);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_3) {
                    if (owner.rating == 3) {
                        owner.rating = 2;
                        owner.star3.setCheck(false);
                    } else {
                        owner.rating = 3;
                        owner.star1.setCheck(true);
                        owner.star2.setCheck(true);
                        owner.star3.setCheck(true);
                        owner.star4.setCheck(false);
                        owner.star5.setCheck(false);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_4) {
                    if (owner.rating == 4) {
                        owner.rating = 3;
                        owner.star4.setCheck(false);
                    } else {
                        owner.rating = 4;
                        owner.star1.setCheck(true);
                        owner.star2.setCheck(true);
                        owner.star3.setCheck(true);
                        owner.star4.setCheck(true);
                        owner.star5.setCheck(false);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_5) {
                    if (owner.rating == 5) {
                        owner.rating = 4;
                        owner.star5.setCheck(false);
                    } else {
                        owner.rating = 5;
                        owner.star1.setCheck(true);
                        owner.star2.setCheck(true);
                        owner.star3.setCheck(true);
                        owner.star4.setCheck(true);
                        owner.star5.setCheck(true);
                    }

                    owner.updateViews(view.getContext(), options, host);
                }
            } else {
                // Mirrored layout: the rating fills from the last star towards the first
                StarCheckView firstStar = owner.star1;
                // Same redraw step as above, on star1, which stands for rating 5 in this order.
                synchronized (firstStar) {
                    firstStar.b = firstStar.c;
                    firstStar.postInvalidate();
                }

                // Example: at rating 0, tapping star4 gives 2 and checks star4 and star5. Tapping
                // star4 again gives 1 and leaves only star5 checked.
                if (viewId == R.id.rating_star_1) {
                    if (owner.rating == 5) {
                        owner.rating = 4;
                        owner.star1.setCheck(false);
                    } else {
                        owner.rating = 5;
                        owner.star1.setCheck(true);
                        owner.star2.setCheck(true);
                        owner.star3.setCheck(true);
                        owner.star4.setCheck(true);
                        owner.star5.setCheck(true);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_2) {
                    if (owner.rating == 4) {
                        owner.rating = 3;
                        owner.star2.setCheck(false);
                    } else {
                        owner.rating = 4;
                        owner.star1.setCheck(false);
                        owner.star2.setCheck(true);
                        owner.star3.setCheck(true);
                        owner.star4.setCheck(true);
                        owner.star5.setCheck(true);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_3) {
                    if (owner.rating == 3) {
                        owner.rating = 2;
                        owner.star3.setCheck(false);
                    } else {
                        owner.rating = 3;
                        owner.star1.setCheck(false);
                        owner.star2.setCheck(false);
                        owner.star3.setCheck(true);
                        owner.star4.setCheck(true);
                        owner.star5.setCheck(true);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_4) {
                    if (owner.rating == 2) {
                        owner.rating = 1;
                        owner.star4.setCheck(false);
                    } else {
                        owner.rating = 2;
                        owner.star1.setCheck(false);
                        owner.star2.setCheck(false);
                        owner.star3.setCheck(false);
                        owner.star4.setCheck(true);
                        owner.star5.setCheck(true);
                    }

                    owner.updateViews(view.getContext(), options, host);
                } else if (viewId == R.id.rating_star_5) {
                    if (owner.rating == 1) {
                        owner.rating = 0;
                        owner.star5.setCheck(false);
                    } else {
                        owner.rating = 1;
                        owner.star1.setCheck(false);
                        owner.star2.setCheck(false);
                        owner.star3.setCheck(false);
                        owner.star4.setCheck(false);
                        owner.star5.setCheck(true);
                    }

                    owner.updateViews(view.getContext(), options, host);
                }
            }
        }
    }
}
