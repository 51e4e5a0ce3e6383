package create.sparkle.photo.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher would, under Robolectric (its host here): the launch activity,
 * its 6 s on the main looper, then the activity it asks for. Saves a PNG of each screen under
 * target/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the splash. Its first screen is captured before any delay runs.
        Activity splash = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "target/start-1.png");
        // Six seconds lets the splash's delayed start fire. HomeTest shows nothing at 5.9 s and
        // the home screen by 6.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // If nothing was started, the intent is null and show fails with a NullPointerException.
        show(shadowOf(splash).getNextStartedActivity(), "target/start-2.png");
    }

    static Activity show(Intent intent, String png) throws Exception {
        // Only intents with an explicit component can be shown this way.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted to the main looper run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View screen = activity.getWindow().getDecorView();
        // Relies on setup() having laid out the decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target/ folder must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + type.getSimpleName() + ", screen saved as " + png);
        return activity;
    }
}
