/*
 * Does the same two-pass sampled decode as the asset loader, but reads a Uri's stream from the
 * ContentResolver twice and reuses BitmapLoader.sampleSize. Open failures propagate as IOException
 * rather than giving null.
 */
package app.gallery.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.gallery.bitmap.BitmapLoader;

/**
 * Decodes a content:// or file:// image through the ContentResolver, sampled down to fit the
 * requested size.
 */
public class ImageDecoder {

    public static Bitmap decode(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = BitmapLoader.sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
