/*
 * Draws an inflated duration layout rotated and placed for the side held in orientation. Because
 * that content is not added to any parent, onDraw measures and lays it out itself on every draw.
 * Hiding the view resets orientation to TOP.
 */
package timestamp.geotag.camera.gpsmapcamera.view;

import app.model.AnchorSide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import timestamp.geotag.camera.gpsmapcamera.R;

public class VideoRecordDurationView extends View {
  public AnchorSide orientation = AnchorSide.TOP;
  
  /**
   * Field initializers run after the View constructor, so getContext() is already set; the null
   * parent keeps the content detached.
   */
  public final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_video_record_duration, null);
  
  public final TextView durationText = (TextView)this.contentView.findViewById(R.id.record_duration_text);
  
  public final View indicatorView = this.contentView.findViewById(R.id.record_duration_indicator);
  
  public VideoRecordDurationView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }
  
  private float getRotateDegrees() {
    switch (this.orientation.ordinal()) {
      case 1:
        return 90.0F;
      case 3:
        return -90.0F;
      default:
        return 0.0F;
    } 
  }
  
  private float getTranslateX() {
    // Ordinal 1 rotates by 90 degrees, which moves the content to negative x, so shifting by the
    // full width puts it against the right edge; ordinal 3 rotates by -90 and stays at the left
    // edge; any other ordinal is centered across the top.
    switch (this.orientation.ordinal()) {
      case 1:
        return getWidth();
      case 3:
        return 0.0F;
      default:
        return (getWidth() - this.contentView.getMeasuredWidth()) / 2.0F;
    } 
  }
  
  private float getTranslateY() {
    // Both rotated cases shift by half the view height and half the content width, so the content
    // is centered vertically.
    switch (this.orientation.ordinal()) {
      case 1:
        return getHeight() / 2.0F - this.contentView.getMeasuredWidth() / 2.0F;
      case 3:
        return getHeight() / 2.0F + this.contentView.getMeasuredWidth() / 2.0F;
      default:
        return 0.0F;
    } 
  }
  
  @Override
  public final void onDraw(Canvas canvas) {
    // Measure and lay out the inflated content unconstrained, then draw it rotated to the current side
    int widthSpec = MeasureSpec.makeMeasureSpec(0, 0);
    int heightSpec = MeasureSpec.makeMeasureSpec(0, 0);
    this.contentView.measure(widthSpec, heightSpec);
    this.contentView.layout(0, 0, this.contentView.getMeasuredWidth(), this.contentView.getMeasuredHeight());
    canvas.translate(getTranslateX(), getTranslateY());
    canvas.rotate(getRotateDegrees());
    this.contentView.draw(canvas);
  }
  
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility != 0) {
      AnchorSide anchorSide = AnchorSide.TOP;
      if (getVisibility() != 0) {
        this.orientation = anchorSide;
        invalidate();
      } 
    } 
  }
}
