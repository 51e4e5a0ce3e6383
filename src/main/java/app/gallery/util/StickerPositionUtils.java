package app.gallery.util;

import android.view.View;

/**
 * Turns window coordinates into a view's own: a view's position in its window.
 */
public class StickerPositionUtils {
    public static final String DEFAULT_FONT = "fonts/DejaVuSans.ttf";

    public static int getLocationX(View view) {
        int[] location = new int[2];
        // Relative to the window, not the screen, so any offset between the window and the screen
        // is not included.
        view.getLocationInWindow(location);
        return location[0];
    }

    public static int getLocationY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}
