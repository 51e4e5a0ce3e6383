/*
 * Robolectric tests that drive EditActivity through its views, menu items and key events. They
 * check its public fields, drawing cache, GPUImage filter chain and dialogs. Each test starts from
 * a fresh editor on a 640x480 blue PNG, with top used to offset touch y values into the photo.
 * Together they pin screen-width scaling, brush and eraser painting, the frame and effect strips,
 * adjust values kept or restored, and the back-key order.
 */
package create.sparkle.photo.effects;

import static create.sparkle.photo.effects.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    EditActivity editor;
    /** Window y of the photo square's top. */
    float top;

    @Before
    public void openEditor() throws Exception {
        editor = editor(Uri.fromFile(png("in", "photo.png", 640, 480, Color.BLUE)));
        top = editor.photoLayout.getTop();
    }

    @Test
    public void opensThePhotoScaledToTheScreenWidthWithTheFramesStrip() throws Exception {
        File wide = png("in", "wide.png", 800, 400, Color.GREEN);
        EditActivity opened = editor(Uri.fromFile(wide));
        // On the 320-pixel-wide test screen, an 800x400 photo scales to 320x160, keeping its 2:1
        // ratio, while the photo layout stays a 320x320 square.
        assertEquals(320, opened.screenSize);
        assertEquals(320, opened.photo.getWidth());
        assertEquals(160, opened.photo.getHeight());
        // The image view must hand back the photo object itself, not a copy.
        assertSame(opened.photo, opened.gpuImage.getGPUImage().getBitmapWithFilterApplied());
        assertEquals(320, opened.photoLayout.getWidth());
        assertEquals(320, opened.photoLayout.getHeight());
        // Only the frames/ entries, in this order, make up the initial strip, with one adapter
        // item per name.
        assertArrayEquals(new String[]{"frames/frame_00000.png", "frames/frame_00001.png", "frames/text_00001.png"},
                opened.assetNames);
        assertEquals(3, opened.mainRecycler.getAdapter().getItemCount());
    }

    /**
     * Counts pixels with non-zero alpha; used to tell whether strokes or the eraser changed a
     * region.
     */
    static int painted(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void unreadablePhotoClosesTheEditor() {
        // The photo cannot be opened, so create alone must already have called finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", Uri.fromFile(new File("/no/such/photo.png")).toString());
        assertTrue(Robolectric.buildActivity(EditActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void sparkleBrushStampsOnDownAndOnLongMovesOnly() {
        DrawView draw = editor.drawView;
        draw.mode = DrawView.DrawMode.FALSE;
        touch(editor, MotionEvent.ACTION_DOWN, 60, top + 80);
        assertNull("with drawing off a down paints nothing", draw.cacheBitmap);
        draw.mode = DrawView.DrawMode.PAINT;
        touch(editor, MotionEvent.ACTION_DOWN, 60, top + 80);
        assertTrue(painted(draw.cacheBitmap) > 0);
        Bitmap afterDown = draw.cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // A 10-pixel move must leave the cache identical, while the later jump to x=260 must
        // change it.
        touch(editor, MotionEvent.ACTION_MOVE, 70, top + 80);
        assertTrue("a short move draws nothing", afterDown.sameAs(draw.cacheBitmap));
        touch(editor, MotionEvent.ACTION_MOVE, 260, top + 80);
        assertFalse(afterDown.sameAs(draw.cacheBitmap));
    }

    @Test
    public void brushCellHighlightsItselfAndGivesItsBrushes() {
        // img3 is the third of 22 cells, index 2 in imageLayouts; only it takes maincolor, and all
        // others take trans.
        editor.findViewById(R.id.img3).performClick();
        int main = editor.getResources().getColor(R.color.maincolor);
        int trans = editor.getResources().getColor(R.color.trans);
        for (int i = 0; i < 22; i++) {
            int color = ((ColorDrawable) editor.imageLayouts[i].getBackground()).getColor();
            assertEquals("cell " + (i + 1), i == 2 ? main : trans, color);
        }
        // That cell gives a single brush equal to drawable c1, while img8 gives four.
        assertEquals(1, editor.drawView.brushBitmaps.size());
        Bitmap c1 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.c1);
        assertTrue(c1.sameAs(editor.drawView.brushBitmaps.get(0)));

        editor.findViewById(R.id.img8).performClick();
        assertEquals(4, editor.drawView.brushBitmaps.size());
    }

    @Test
    public void penSeekBarSetsTheBrushSize() {
        // Both checks fit size = 4 + (10 - progress): progress 2 gives 12 and progress 6 gives 8.
        editor.penSeekBar.setProgress(2);
        assertEquals(4 + (10 - 2), editor.drawView.penBrushSize);
        editor.penSeekBar.setProgress(6);
        assertEquals(8, editor.drawView.penBrushSize);
    }

    @Test
    public void eraserClearsPaintedPixels() {
        // Taps at x = 40, 100, 160, 220 and 280 leave dots; those at 100, 160 and 220 fall inside
        // the band cut below (x 60 to 259, y 70 to 89).
        for (int x = 40; x <= 280; x += 60) {
            touch(editor, MotionEvent.ACTION_DOWN, x, top + 80);
            touch(editor, MotionEvent.ACTION_UP, x, top + 80);
        }
        Bitmap band = Bitmap.createBitmap(editor.drawView.cacheBitmap, 60, 70, 200, 20);
        assertTrue(painted(band) > 0);

        // Choosing the eraser switches the mode and swaps the pen panel for the eraser size panel.
        editor.findViewById(R.id.eraser).performClick();
        assertEquals(DrawView.DrawMode.ERASE, editor.drawView.mode);
        assertEquals(View.VISIBLE, editor.eraseSizeLayout.getVisibility());
        assertEquals(View.GONE, editor.penLayout.getVisibility());
        // One drag across the whole row, ending at x=290, must clear every painted pixel in the
        // band.
        touch(editor, MotionEvent.ACTION_DOWN, 40, top + 80);
        touch(editor, MotionEvent.ACTION_MOVE, 150, top + 80);
        touch(editor, MotionEvent.ACTION_MOVE, 290, top + 80);
        touch(editor, MotionEvent.ACTION_UP, 290, top + 80);
        band = Bitmap.createBitmap(editor.drawView.cacheBitmap, 60, 70, 200, 20);
        assertEquals(0, painted(band));
    }

    Bitmap frame() {
        return ((BitmapDrawable) editor.frameImage.getDrawable()).getBitmap();
    }

    @Test
    public void frameFromTheStripShowsAndFrame00000ClearsIt() {
        editor.findViewById(R.id.icframe).performClick();
        idle(100);
        tap(editor, item(editor.mainRecycler, "frames/frame_00001.png"));
        assertEquals("the frame asset", 480, frame().getWidth());
        tap(editor, item(editor.mainRecycler, "frames/frame_00000.png"));
        assertNull(frame());
    }

    @Test
    public void effectTapAddsItsLookupFilterAndTheDefaultAddsNone() {
        editor.findViewById(R.id.iceffect).performClick();
        idle(100);
        // The effect strip holds two thumbnails. The second yields a lookup filter with a 512x512
        // bitmap; the first yields the plain pass-through filter.
        assertArrayEquals(new String[]{"effects/thumb_effect_00001.jpg", "effects/thumb_effect_00002.jpg"}, editor.assetNames);
        assertEquals(2, editor.mainRecycler.getAdapter().getItemCount());

        tap(editor, item(editor.mainRecycler, "effects/thumb_effect_00002.jpg"));
        GPUImageFilterGroup group = (GPUImageFilterGroup) editor.gpuImage.getFilter();
        assertEquals(1, group.getFilters().size());
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) group.getFilters().get(0);
        assertEquals(512, lookup.getBitmap().getWidth());
        assertEquals(512, lookup.getBitmap().getHeight());

        tap(editor, item(editor.mainRecycler, "effects/thumb_effect_00001.jpg"));
        assertEquals(GPUImageFilter.class, editor.gpuImage.getFilter().getClass());
    }

    /**
     * Plays a full drag: it sets the progress, then calls start and stop tracking on the listener
     * the editor registered, so code that runs on release sees the new value.
     */
    void release(int progress) {
        editor.sliderSeekBar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(editor.sliderSeekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(editor.sliderSeekBar);
        listener.onStopTrackingTouch(editor.sliderSeekBar);
    }

    GPUImageFilter filter(int index) {
        return ((GPUImageFilterGroup) editor.gpuImage.getFilter()).getFilters().get(index);
    }

    @Test
    public void adjustSliderBuildsTheFilterChainAndDoneKeepsIt() {
        editor.findViewById(R.id.icadjust).performClick();
        assertEquals(View.VISIBLE, editor.sliderLayout.getVisibility());
        // Adjust opens on exposure with the slider at 6; a later test shows that releasing at 6
        // with nothing else changed gives the pass-through filter.
        assertEquals(6, editor.sliderSeekBar.getProgress());
        assertEquals(editor.getString(R.string.editexposure), editor.titleText.getText().toString());

        release(9);
        // Releasing at 9 must give exposure 0.7 as filter 0. Switching to temperature and
        // releasing at 3 must give 4400 as filter 1, so exposure comes first in the group.
        assertEquals(0.7f, ((GPUImageExposureFilter) filter(0)).exposure, 1e-5);
        editor.findViewById(R.id.ivchangetemperature).performClick();
        release(3);
        assertEquals(4400f, ((GPUImageWhiteBalanceFilter) filter(1)).temperature, 1e-3);

        // menu_crop acts here as the done action: it hides the slider and stores both values as
        // the kept ones.
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        assertEquals(View.GONE, editor.sliderLayout.getVisibility());
        assertEquals(9, editor.savedExposure);
        assertEquals(3, editor.savedTemperature);
        assertEquals(2, ((GPUImageFilterGroup) editor.gpuImage.getFilter()).getFilters().size());
    }

    @Test
    public void cancelAndBackRestoreTheLastKeptValues() {
        editor.findViewById(R.id.icadjust).performClick();
        release(9);
        shadowOf(editor).clickMenuItem(R.id.menu_crop);

        editor.findViewById(R.id.icadjust).performClick();
        // Home after release(2) acts as a cancel: exposure and its filter fall back to the kept 9,
        // and no dialog opens because a panel was open.
        release(2);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertEquals(9, editor.exposureValue);
        assertEquals(0.7f, ((GPUImageExposureFilter) filter(0)).exposure, 1e-5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        editor.findViewById(R.id.icadjust).performClick();
        release(6);
        assertEquals("all neutral gives the pass-through filter", GPUImageFilter.class, editor.gpuImage.getFilter().getClass());
        // Back with the panel open also restores the kept value, closes the change panel and
        // resets activeMode to 0, without a dialog.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(9, editor.exposureValue);
        assertEquals(View.GONE, editor.changeLayout.getVisibility());
        assertEquals(0, editor.activeMode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backWithNoPanelAsksBeforeLeaving() {
        // With nothing open, back and home both show a confirm dialog; cancel keeps the editor and
        // confirm finishes it.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_button).performClick();
        assertFalse(editor.isFinishing());

        shadowOf(editor).clickMenuItem(android.R.id.home);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesAnOpenTextPanelFirst() {
        editor.findViewById(R.id.ictext).performClick();
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, editor.textLayout.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(editor.isFinishing());
    }
}
