/*
 * Robolectric tests for the launch path and the home screen. The launcher resolves to
 * Splash_Activity, which moves on to MainActivity only after about six seconds. The home buttons
 * start the image picker, pass a picked Uri to EditActivity, ignore a cancelled pick and open the
 * creations list.
 */
package create.sparkle.photo.effects;

import static create.sparkle.photo.effects.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherShowsSplashThenHomeAfterSixSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("create.sparkle.photo.effects");
        assertEquals(Splash_Activity.class.getName(), launch.getComponent().getClassName());

        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).setup().get();
        // The global flag must read the text "true" once the splash is set up.
        assertEquals("true", GlobalClass.getInstance().getFlag());
        // Nothing started at 5.9 s, but MainActivity started by 6.1 s, brackets the splash delay
        // between those two times.
        idle(5900);
        assertNull(next(splash));
        idle(200);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pickedPhotoOpensTheEditorWithItsUri() {
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btnpick).performClick();
        Intent pick = next(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picker's reply reaches onActivityResult with RESULT_OK and the chosen Uri as the
        // intent data, which must arrive unchanged as the "path" extra.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = next(home);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("path"));
    }

    @Test
    public void cancelledPickStaysHome() {
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btnpick).performClick();
        // A cancelled result carries no intent at all; no activity may start and home must stay
        // open.
        shadowOf(home).receiveResult(next(home), Activity.RESULT_CANCELED, null);
        assertNull(next(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void myCreationsOpensTheCreationsList() {
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btncreations).performClick();
        assertEquals(MyCreation.class.getName(), next(home).getComponent().getClassName());
    }
}
