package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

/** Utils related to ripple colors. */
public final class RippleColorUtils {

  public static final String TAG = RippleColorUtils.class.getSimpleName();

  /**
   * Returns the given color state list, or a transparent one when it is null. On API 27 and
   * below, logs a warning when the default color is transparent but the enabled and pressed color
   * is not.
   *
   * @param color color state list
   * @return color state list
   */
  public static ColorStateList ensureVisibleRippleColor(ColorStateList color) {
    if (color != null) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
        return color;
      }
      int defaultColor = color.getDefaultColor();
      if (Color.alpha(defaultColor) != 0) {
        return color;
      }
      int pressedColor = color.getColorForState(STATE_ENABLED_PRESSED, 0);
      if (Color.alpha(pressedColor) == 0) {
        return color;
      }
      Log.w(
          TAG,
          "Use a non-transparent color for the default color as it will be used to finish"
              + " ripple animations.");
      return color;
    }

    return ColorStateList.valueOf(Color.TRANSPARENT);
  }

  public static final int[] STATE_ENABLED_PRESSED = {
    android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  public static boolean hasInteractiveState(int[] stateSet) {
    boolean hasEnabledState = false;
    boolean hasInteractiveState = false;

    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        hasEnabledState = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        hasInteractiveState = true;
      }
    }

    return hasEnabledState && hasInteractiveState;
  }
}
