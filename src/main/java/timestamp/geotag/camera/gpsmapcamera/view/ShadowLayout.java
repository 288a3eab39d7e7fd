/*
 * Draws a rounded shadow behind its children by rendering a transparent rounded rectangle with a
 * shadow layer into a bitmap and using that bitmap as the view's background. The constructor reads
 * the radius, blur, offsets and color from attributes and pads the content on each side by the
 * blur plus the offset. onSizeChanged rebuilds the bitmap at the new size, unless
 * setInvalidateShadowOnSizeChanged(false) was called and a background already exists.
 */
package timestamp.geotag.camera.gpsmapcamera.view;

import timestamp.geotag.camera.gpsmapcamera.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
  public boolean invalidateOnSizeChanged = true;
  
  public float blurRadius;
  
  public float cornerRadius;
  
  public int shadowColor;
  
  public float shadowDx;
  
  public float shadowDy;
  
  public ShadowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Indices 0 to 4 follow R.styleable.CameraShadowLayout; the array is recycled even if a read throws.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraShadowLayout, 0, 0);
    if (typedArray != null)
      try {
        this.cornerRadius = typedArray.getDimension(0, 0.0F);
        this.blurRadius = typedArray.getDimension(4, 10.0F);
        this.shadowDx = typedArray.getDimension(1, 0.0F);
        this.shadowDy = typedArray.getDimension(2, 0.0F);
        this.shadowColor = typedArray.getColor(3, Color.parseColor("#88757575"));
      } finally {
        typedArray.recycle();
      }  
    // Leave room around the content for the blur and the shadow offset
    int horizontalPadding = (int)(this.blurRadius + Math.abs(this.shadowDx));
    int verticalPadding = (int)(this.blurRadius + Math.abs(this.shadowDy));
    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
  }
  
  @Override
  public int getSuggestedMinimumHeight() {
    return 0;
  }
  
  @Override
  public int getSuggestedMinimumWidth() {
    return 0;
  }
  
  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }
  
  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Zero-sized views are skipped, since Bitmap.createBitmap rejects a zero width or height.
    if (width > 0 && height > 0) {
      if (getBackground() != null && !this.invalidateOnSizeChanged)
        return; 
      float radius = this.cornerRadius, blur = this.blurRadius, dx = this.shadowDx, dy = this.shadowDy;
      int color = this.shadowColor;
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      RectF rectF = new RectF(blur, blur, (width - blur), (height - blur));
      // Each offset shrinks the rectangle by its absolute value on both opposite sides, so the
      // sign only moves the shadow layer. Example: 200 by 100 px with blur 10, dx 4 and dy -6
      // gives left 14, top 16, right 186 and bottom 84.
      if (dy > 0.0F) {
        rectF.top += dy;
        rectF.bottom -= dy;
      } else if (dy < 0.0F) {
        rectF.top += Math.abs(dy);
        rectF.bottom -= Math.abs(dy);
      } 
      if (dx > 0.0F) {
        rectF.left += dx;
        rectF.right -= dx;
      } else if (dx < 0.0F) {
        rectF.left += Math.abs(dx);
        rectF.right -= Math.abs(dx);
      } 
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      // Color 0 is fully transparent, so only the shadow layer shows; in the layout editor nothing
      // visible is drawn.
      paint.setColor(0);
      paint.setStyle(Paint.Style.FILL);
      if (!isInEditMode())
        paint.setShadowLayer(blur, dx, dy, color); 
      canvas.drawRoundRect(rectF, radius, radius, paint);
      setBackground(new BitmapDrawable(getResources(), bitmap));
    } 
  }
  
  public void setInvalidateShadowOnSizeChanged(boolean invalidate) {
    this.invalidateOnSizeChanged = invalidate;
  }
}
