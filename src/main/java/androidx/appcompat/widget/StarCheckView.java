/*
 * Draws a five-pointed star over the image: filled amber when checked, a grey outline otherwise,
 * sized by b. setCheck stores the state and invalidates, so onDraw repaints with it.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/** One star of the rating dialog: filled when checked, outlined otherwise. */
public class StarCheckView extends AppCompatImageView {
    /** Scale the star is drawn at. */
    public float b = 1.0f;
    /** Resting scale. */
    public float c = 1.0f;
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarCheckView(Context context) {
        super(context);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean check) {
        checked = check;
        invalidate();
    }

    public boolean isCheck() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // outer is half the shorter side times b; for example, a 100x80 view with b = 1 gives
        // outer 40 and inner 16.
        float outer = Math.min(cx, cy) * b;
        float inner = outer * 0.4f;
        // path is reused on every draw, so it is reset first.
        path.reset();
        // Ten vertices, 36 degrees apart, alternate the outer radius (even i) and the inner one;
        // subtracting PI/2 starts at the top point, so i = 0 gives (cx, cy - outer).
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        paint.setColor(checked ? Color.rgb(255, 193, 7) : Color.LTGRAY);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        canvas.drawPath(path, paint);
    }
}
