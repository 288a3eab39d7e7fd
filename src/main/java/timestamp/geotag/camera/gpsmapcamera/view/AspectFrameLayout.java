/*
 * Sizes a frame layout so that its content area inside the padding keeps a set width-to-height
 * ratio: setAspectRatio stores the ratio and requests a new layout, and onMeasure shrinks one side
 * of the offered space to match it.
 */
package timestamp.geotag.camera.gpsmapcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
  /**
   * Any value not above zero leaves measuring to FrameLayout; setAspectRatio rejects negatives, so
   * a ratio once set can only be turned off by passing zero.
   */
  public double aspectRatio = -1.0D;
  
  public AspectFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public final void setAspectRatio(double ratio) {
    if (ratio < 0.0D || this.aspectRatio == ratio)
      return; 
    this.aspectRatio = ratio;
    requestLayout();
  }
  
  public double getAspectRatio() {
    return this.aspectRatio;
  }
  
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    MeasureSpec.toString(widthMeasureSpec);
    MeasureSpec.toString(heightMeasureSpec);
    if (this.aspectRatio > 0.0D) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      int horizontalPadding = getPaddingLeft() + getPaddingRight();
      int verticalPadding = getPaddingTop() + getPaddingBottom();
      width -= horizontalPadding;
      height -= verticalPadding;
      double availableWidth = width, availableHeight = height;
      // Example: ratio 1.5 in 1000 by 1000 px gives 1.5 / 1.0 - 1 = 0.5, so the area is too tall
      // and the next branch cuts the height to 666.
      double difference = this.aspectRatio / (availableWidth / availableHeight) - 1.0D;
      // Only remeasure when the available area is off the requested ratio by 1% or more
      if (!(Math.abs(difference) < 0.01D)) {
      if (difference > 0.0D) {
        height = (int)(availableWidth / this.aspectRatio);
      } else {
        width = (int)(availableHeight * this.aspectRatio);
      } 
      // 1073741824 is MeasureSpec.EXACTLY; the padding is added back so the children are measured
      // at the fitted content size.
      super.onMeasure(MeasureSpec.makeMeasureSpec(width + horizontalPadding, 1073741824), MeasureSpec.makeMeasureSpec(height + verticalPadding, 1073741824));
      return;
      }
    } 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
