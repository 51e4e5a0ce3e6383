/*
 * Stand-in for the GPUImage library's GPUImage (an OpenGL ES renderer, which Robolectric lacks).
 * It renders nothing: the "filtered" bitmap is the image the view was given.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    Bitmap image;

    /**
     * Returns the given image itself. The real one renders a filtered copy.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
