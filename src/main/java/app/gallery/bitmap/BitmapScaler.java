/*
 * Resizes a bitmap to exact pixel dimensions with filtering, ignoring aspect ratio.
 */
package app.gallery.bitmap;

import android.graphics.Bitmap;

public class BitmapScaler {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
