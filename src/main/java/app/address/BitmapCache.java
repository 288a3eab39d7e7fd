/*
 * Process-wide map from integer keys to bitmaps, shared through one static field.
 */
package app.address;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class BitmapCache {

    public static final HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
}
