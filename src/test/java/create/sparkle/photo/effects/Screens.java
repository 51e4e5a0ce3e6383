package create.sparkle.photo.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Test helpers: input images, screens started as the app starts them, taps and touches.
 */
public class Screens {

    /** A solid PNG written under external storage (the folder is created). */
    public static File png(String folder, String name, int width, int height, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // An existing folder is fine. The result of mkdirs is not checked.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so every pixel reads back as the exact colour. The quality argument
        // does not apply to PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The folder EditActivity saves into and the creations list reads. */
    public static File creations() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.sav_name));
    }

    /** The splash sets the ad flag before any other screen reads it. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        GlobalClass.getInstance().setFlag("true");
        // setup() runs create, start, resume and makes the screen visible. idle(100) then runs the
        // work the screen posts on start.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle(100);
        return started;
    }

    public static EditActivity editor(Uri photo) {
        return start(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", photo.toString()));
    }

    public static void idle(long millis) {
        // Moves the main looper clock by millis and runs every task due by then. Delayed work runs
        // only when a test idles past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent next(Activity activity) {
        // Returns null when nothing was started. Each call takes one intent off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends one touch event through the activity, in window coordinates. */
    public static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        // A click on ACTION_UP is posted rather than run at once, so the looper must run for it to
        // happen.
        idle(10);
    }

    public static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of a view through the activity, as a finger would. */
    public static void tap(Activity activity, View view) {
        int[] location = new int[2];
        // Window coordinates match what dispatchTouchEvent expects. A view at (10, 20) that is 100
        // by 40 is tapped at (60, 40).
        view.getLocationInWindow(location);
        tap(activity, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    /** The shown child of a list whose tag is the given asset path or colour. */
    public static View item(ViewGroup list, String tag) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Tags are compared with String.equals, so a tag of another type never matches.
            if (tag.equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + tag);
    }

    public static Bitmap draw(View view) {
        // Draws only this view, not what lies over it. A view of size 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
