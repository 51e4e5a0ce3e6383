/*
 * Decodes an image in two passes. The first pass, with inJustDecodeBounds set, only fills outWidth
 * and outHeight. sampleSize picks a power-of-two reduction from those, and the second pass decodes
 * pixels at that reduction. The asset path opens its stream twice because the bounds pass consumes
 * the first one.
 */
package app.gallery.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes drawables and assets sampled down to about size[0] by size[1].
 */
public class BitmapLoader {

    public static Bitmap loadResource(Context context, int[] size, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // size is read as {width, height}, so it must hold at least two elements.
        options.inSampleSize = sampleSize(options, size[0], size[1]);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public static Bitmap loadAsset(Context context, int[] size, String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            InputStream in = context.getAssets().open(assetPath);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, size[0], size[1]);
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("BitmapLoader", assetPath + ": " + e);
            return null;
        }
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    public static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Example: a 4000x3000 image asked for 1000x700. 2000>=1000 and 1500>=700 gives 2;
        // 1000>=1000 and 750>=700 gives 4; then 500<1000 stops. The result is 4, for about
        // 1000x750 pixels.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
