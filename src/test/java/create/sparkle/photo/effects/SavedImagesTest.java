/*
 * Robolectric tests drive the save screen, the creations grid, the full image screen and the image
 * viewer through clicks, then check what results: started intents, broadcasts, dialogs and files
 * on disk. Each test writes its input images with png and starts a screen through Screens.start,
 * which first sets the global ad flag to "true". Each test follows the intent a tap produces into
 * the next screen with next and start. The helpers creationsWith, tapCell and open are used in
 * that order: the files must exist before MyCreation starts, and open starts FullimgActivity with
 * the exact intent the tapped cell produced.
 */
package create.sparkle.photo.effects;

import static create.sparkle.photo.effects.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.gallery.adapter.ImageListAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * The save screen, the creations grid, the full image and ViewImageActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    /**
     * Starts SaveActivity with the file's path in the "path" extra, the same extra the editor's
     * save passes to this screen.
     */
    SaveActivity saveScreen(File file) {
        return start(SaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("path", file.getPath()));
    }

    /**
     * Unwraps a share. The started intent must be a chooser, and the intent under its EXTRA_INTENT
     * must be a send. That send is returned so callers can check its stream and target package.
     */
    static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void saveScreenShowsTheImageAndDoneScansItAndGoesHome() throws Exception {
        // Written into the sav_name folder, which is the folder the creations list reads.
        File file = png(RuntimeEnvironment.getApplication().getString(R.string.sav_name), "a.jpg", 50, 50, Color.RED);
        SaveActivity save = saveScreen(file);
        ImageView image = save.findViewById(R.id.mainImageView);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        // A red centre pixel in the laid-out view shows that the file was decoded and drawn, not
        // only that the view has a size.
        assertEquals(Color.RED, draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2));
        tap(save, save.findViewById(R.id.done));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so the scan must be the last thing broadcast
        // before the screen moves on.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        assertEquals(MainActivity.class.getName(), next(save).getComponent().getClassName());
        assertTrue(save.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void saveScreenBackDeletesTheFile() throws Exception {
        File file = png("x", "b.png", 50, 50, Color.RED);
        SaveActivity save = saveScreen(file);
        tap(save, save.findViewById(R.id.ic_back));
        // Back starts no screen; it only deletes the file and finishes.
        assertNull(next(save));
        assertFalse(file.exists());
        assertTrue(save.isFinishing());
    }

    @Test
    public void eachShareButtonSendsTheFileToItsApp() throws Exception {
        File file = png("x", "c.png", 50, 50, Color.RED);
        SaveActivity save = saveScreen(file);
        int[] buttons = {R.id.Slfb, R.id.Slinsta, R.id.Slwhtsup, R.id.Slshare};
        // Paired by index with buttons, each entry is the package the send intent must target. The
        // null entry for the general share button means the send names no package.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            tap(save, save.findViewById(buttons[i]));
            Intent send = shared(next(save));
            // A second next returning null shows that each tap starts exactly one activity. It
            // also leaves the queue empty for the next button's check.
            assertNull(next(save));
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(packages[i], send.getPackage());
        }
    }

    /**
     * The files are written before MyCreation starts, because the grid's items are read when the
     * screen is set up.
     */
    MyCreation creationsWith(String... names) throws Exception {
        for (String name : names) {
            png(RuntimeEnvironment.getApplication().getString(R.string.sav_name), name, 40, 40, Color.GREEN);
        }
        return start(MyCreation.class, null);
    }

    /**
     * The shown names are sorted, so the assertions do not depend on the order in which the folder
     * is listed.
     */
    static List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < MyCreation.items.size(); i++) {
            names.add(new File(MyCreation.items.get(i).getUri().getPath()).getName());
        }
        names.sort(null);
        return names;
    }

    /** Taps the grid cell of the named file and returns the intent it starts FullimgActivity with. */
    static Intent tapCell(MyCreation creations, String name) {
        RecyclerView grid = creations.findViewById(R.id.rvcreations);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Only laid-out children are searched. Each child is mapped back through its adapter
            // position to the item it shows, so a match does not depend on child order.
            if (MyCreation.items.get(grid.getChildAdapterPosition(cell)).getUri().getPath().endsWith(name)) {
                cell.performClick();
                Intent intent = next(creations);
                assertEquals(FullimgActivity.class.getName(), intent.getComponent().getClassName());
                return intent;
            }
        }
        // Reached when no laid-out cell shows the name.
        throw new AssertionError("no cell " + name);
    }

    static FullimgActivity open(MyCreation creations, String name) {
        return start(FullimgActivity.class, tapCell(creations, name));
    }

    @Test
    public void creationsGridListsTheSavedFilesAndATapOpensOne() throws Exception {
        MyCreation creations = creationsWith("one.jpg", "two.jpg");
        assertEquals(List.of("one.jpg", "two.jpg"), shown());
        assertEquals(2, ((RecyclerView) creations.findViewById(R.id.rvcreations)).getChildCount());
        FullimgActivity full = open(creations, "two.jpg");
        // The "uri" extra carries the string form of the file URI, not a bare path.
        assertEquals(Uri.fromFile(new File(creations(), "two.jpg")).toString(), full.getIntent().getStringExtra("uri"));
        assertNotNull(full.photoView.getDrawable());
    }

    @Test
    public void emptyFolderGivesAnEmptyGrid() {
        MyCreation creations = start(MyCreation.class, null);
        assertEquals(0, MyCreation.items.size());
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.rvcreations)).getChildCount());
    }

    @Test
    public void fullImageSharesItsUriAndDeletesOnlyOnYes() throws Exception {
        MyCreation creations = creationsWith("one.jpg", "two.jpg");
        FullimgActivity full = open(creations, "one.jpg");
        File one = new File(creations(), "one.jpg");

        full.shareButton.performClick();
        assertEquals(Uri.fromFile(one), shared(next(full)).getParcelableExtra(Intent.EXTRA_STREAM));

        full.deleteButton.performClick();
        // No must leave the file. The second tap builds a new dialog, which getLatestDialog then
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_no).performClick();
        assertTrue(one.exists());
        full.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(one.exists());
        assertTrue(full.isFinishing());
        // The deleted file also drops out of the static items list the grid reads.
        assertEquals(List.of("two.jpg"), shown());
    }

    @Test
    public void adFlagIsClearedByAGatedTapAndBackAfter23Seconds() throws Exception {
        MyCreation creations = creationsWith("one.jpg");
        // start left the flag "true", so this tap is the gated one: it sets the flag to "false",
        // and the flag turns back on after 23 s. At 22,900 ms it is still off; at 22,900 + 200 =
        // 23,100 ms it is on.
        tapCell(creations, "one.jpg");
        assertEquals("false", GlobalClass.getInstance().getFlag());
        idle(22900);
        assertEquals("false", GlobalClass.getInstance().getFlag());
        idle(200);
        assertEquals("true", GlobalClass.getInstance().getFlag());

        // With the flag already off, tapCell still finds FullimgActivity started, and no later
        // step turns the flag on.
        GlobalClass.getInstance().setFlag("false");
        tapCell(creations, "one.jpg");
        idle(30000);
        assertEquals("with the flag off the tap opens directly", "false", GlobalClass.getInstance().getFlag());
    }

    @Test
    public void viewImageShowsSharesAndDeletesThroughTheFileProvider() throws Exception {
        File file = png("x", "v.png", 30, 30, Color.RED);
        MainActivity host = start(MainActivity.class, null);
        // u.png is at position 0 and v.png is at position 1, so the recycled cell must switch to
        // v.png.
        ImageListAdapter adapter = new ImageListAdapter(host, new ArrayList<>(List.of(png("x", "u.png", 30, 30, Color.BLUE).getPath(), file.getPath())));
        FrameLayout grid = new FrameLayout(host);
        // A recycled cell opens the file it now shows.
        adapter.getView(1, adapter.getView(0, null, grid), grid).performClick();
        Intent opened = next(host);
        // The extra must be v.png's path, not the path of u.png, which the cell was first built
        // for.
        assertEquals(file.getPath(), opened.getStringExtra("uri"));
        ViewImageActivity view = start(ViewImageActivity.class, opened);
        assertNotNull(view.imageView.getDrawable());
        view.shareView.performClick();
        Uri shared = shared(next(view)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike FullimgActivity, which shares a file URI, this viewer shares a content URI under
        // the app's FileProvider authority.
        assertEquals("content", shared.getScheme());
        assertEquals("create.sparkle.photo.effects.fileprovider", shared.getAuthority());

        view.deleteView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(file.exists());
        assertTrue(view.isFinishing());
    }
}
