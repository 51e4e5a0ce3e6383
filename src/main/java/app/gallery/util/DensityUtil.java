package app.gallery.util;

import android.content.Context;

/**
 * Screen size and dp conversions.
 */
public class DensityUtil {

    /**
     * The screen width in pixels.
     */
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 12 dp is 24 px at density 2.0 and 18 px at density 1.5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
