/*
 * Robolectric tests drive EditActivity as a user would: tools are clicked, strip items and
 * stickers are tapped through the activity's touch dispatch, and the menu_crop item finishes the
 * text panel and the save. A fresh editor is opened before each test on a 640 by 480 blue photo.
 * Every coordinate passed to touchAt and tapAt is in the photo square, and the saved file shows
 * that square is 320 by 320. Results are read back from StickerView's content rectangle, focus and
 * text style, from pixels the views draw, and from the file the save writes.
 */
package create.sparkle.photo.effects;

import static create.sparkle.photo.effects.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import app.gallery.adapter.StickerAdapter;
import create.sparkle.photo.effects.other.StickerView;

/**
 * Stickers, text-art watermarks, text and the save, run through the editor's buttons and touches.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    EditActivity editor;
    /**
     * Offset from the window to the photo square, read once the editor is set up.
     */
    float top;

    @Before
    public void openEditor() throws Exception {
        editor = editor(Uri.fromFile(png("in", "photo.png", 640, 480, Color.BLUE)));
        top = editor.photoLayout.getTop();
    }

    /** A touch at a point of the photo square. */
    void touchAt(int action, float x, float y) {
        // Adding the photo layout's top turns a point of the square into the y that touch sends,
        // so (160, 160) is the square's centre.
        touch(editor, action, x, top + y);
    }

    void tapAt(float x, float y) {
        touchAt(MotionEvent.ACTION_DOWN, x, y);
        touchAt(MotionEvent.ACTION_UP, x, y);
    }

    View addFromStrip(int tool, String path) {
        editor.findViewById(tool).performClick();
        // The pause lets the strip fill before its item is looked up by tag and tapped through the
        // activity.
        idle(100);
        tap(editor, item(editor.mainRecycler, path));
        // A newly added sticker is appended, so the last child of the photo layout is the one just
        // added.
        return editor.photoLayout.getChildAt(editor.photoLayout.getChildCount() - 1);
    }

    int pixelAt(View view, float x, float y) {
        return draw(view).getPixel((int) x, (int) y);
    }

    @Test
    public void stickerFromTheStripIsAddedFocusedInTheMiddle() {
        StickerView first = (StickerView) addFromStrip(R.id.icsnap, "stickers/sticker_01.png");
        // A new sticker is 160 by 160 and centred in the 320 square: 160 minus and plus 80 gives
        // 80 to 240 on both axes.
        assertEquals(new RectF(80, 80, 240, 240), first.getContentRect());
        assertTrue(first.isFocusable());
        assertFalse(first.isColorable());
        assertEquals("", first.getText());
        assertEquals(0xFFFFD600, pixelAt(first, 160, 160));

        StickerView second = (StickerView) addFromStrip(R.id.icsnap, "stickers/sticker_02.png");
        assertTrue(second.isFocusable());
        assertFalse("one sticker is focused at a time", first.isFocusable());
        // Both stickers cover (80, 80, 240, 240), so (160, 160) hits both of them.
        tapAt(160, 160);
        assertTrue("a tap where two overlap keeps the top one", second.isFocusable());
        assertFalse(first.isFocusable());
        assertSame(second, editor.photoLayout.getChildAt(editor.photoLayout.getChildCount() - 1));
    }

    @Test
    public void touchesMoveResizeTurnFlipAndDeleteTheFocusedSticker() {
        StickerView sticker = (StickerView) addFromStrip(R.id.icsnap, "stickers/sticker_01.png");
        touchAt(MotionEvent.ACTION_DOWN, 160, 160);
        touchAt(MotionEvent.ACTION_MOVE, 130, 180);
        touchAt(MotionEvent.ACTION_UP, 130, 180);
        // Dragging from the centre to (130, 180) moves the sticker by (-30, +20), so (80, 80, 240,
        // 240) becomes (50, 100, 210, 260).
        assertEquals(new RectF(50, 100, 210, 260), sticker.getContentRect());
        // No cache bitmap means the sticker took the whole drag and the drawing view painted
        // nothing.
        assertNull("a drag on the sticker does not paint", editor.drawView.cacheBitmap);

        // The resize icon sits on the bottom right corner: dragging it 1.25 times as far from the
        // centre scales the sticker by 1.25.
        touchAt(MotionEvent.ACTION_DOWN, 210, 260);
        // Measured from the centre (130, 180), the corner's offset grows from (80, 80) to (100,
        // 100). The 160 width therefore becomes 200 while the centre stays put.
        touchAt(MotionEvent.ACTION_MOVE, 230, 280);
        touchAt(MotionEvent.ACTION_UP, 230, 280);
        RectF rect = sticker.getContentRect();
        assertEquals(200, rect.width(), 0.5);
        assertEquals(130, rect.centerX(), 0.5);
        // Turning the same corner by 45 degrees about the centre widens the covered rectangle.
        touchAt(MotionEvent.ACTION_DOWN, 230, 280);
        // The corner's offset from the centre goes from (100, 100) to (0, 141.42): the same
        // length, 141.42, turned from 45 to 90 degrees. A 200 square turned 45 degrees spans its
        // diagonal, 200 × 1.414 ≈ 282.8.
        touchAt(MotionEvent.ACTION_MOVE, 130, 180 + 141.42f);
        touchAt(MotionEvent.ACTION_UP, 130, 180 + 141.42f);
        rect = sticker.getContentRect();
        assertEquals(282.8, rect.width(), 0.5);
        assertEquals(130, rect.centerX(), 0.5);

        // Turned by 45 degrees, the flip icon (top right corner) is at the right middle.
        sticker.setFocusable(false);
        // Focus is dropped for each snapshot so the icons are not drawn and only the picture is
        // compared.
        Bitmap before = draw(sticker);
        sticker.setFocusable(true);
        tapAt(rect.right, rect.centerY());
        sticker.setFocusable(false);
        assertFalse("flipped", before.sameAs(draw(sticker)));
        // A flip changes the drawing but not the covered rectangle.
        assertEquals(rect, sticker.getContentRect());

        // (20, 20) lies outside the turned sticker, so the touch goes to the drawing view and
        // focus is lost.
        tapAt(20, 20);
        assertNotNull("a touch off the sticker reaches the drawing", editor.drawView.cacheBitmap);
        assertFalse(sticker.isFocusable());
        tapAt(rect.centerX(), rect.centerY());
        assertTrue("a tap on the picture focuses it", sticker.isFocusable());
        // ... and its delete icon (top left corner) is now at the top middle.
        tapAt(rect.centerX(), rect.top);
        assertNull(sticker.getParent());
    }

    @Test
    public void paletteRecoloursOnlyTheFocusedColourableSticker() {
        StickerView watermark = (StickerView) addFromStrip(R.id.icframe, "frames/text_00001.png");
        assertTrue(watermark.isColorable());
        // The watermark is 160 by 80, centred at (160, 160): x runs from 80 to 240 and y from 120
        // to 200.
        assertEquals(new RectF(80, 120, 240, 200), watermark.getContentRect());
        // (80, 200) is the bottom left corner, where the text test finds the edit icon. Tapping it
        // swaps the strip to the StickerAdapter palette.
        tapAt(80, 200);
        assertTrue(editor.mainRecycler.getAdapter() instanceof StickerAdapter);
        idle(100);
        tap(editor, item(editor.mainRecycler, "#828282"));
        assertTrue(watermark.isFocusable());
        assertEquals(0xFF828282, pixelAt(watermark, 160, 160));

        StickerView emoji = (StickerView) addFromStrip(R.id.icsnap, "stickers/sticker_01.png");
        // (80, 240) is the bottom left corner of the newly added sticker at (80, 80, 240, 240).
        tapAt(80, 240);
        idle(100);
        tap(editor, item(editor.mainRecycler, "#515A5A"));
        // The sticker is not colourable, so it stays yellow. At (160, 130), inside the watermark's
        // 120 to 200 band, the watermark keeps the earlier grey.
        assertEquals(0xFFFFD600, pixelAt(emoji, 160, 160));
        assertEquals(0xFF828282, pixelAt(watermark, 160, 130));
    }

    StickerView doneText() {
        // menu_crop closes the text panel. The last child is then either a new text sticker or the
        // same one after an edit.
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        idle(100);
        return (StickerView) editor.photoLayout.getChildAt(editor.photoLayout.getChildCount() - 1);
    }

    @Test
    public void textPanelAddsATextStickerHoldingItsStyle() {
        int children = editor.photoLayout.getChildCount();
        editor.findViewById(R.id.ictext).performClick();
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        assertEquals("done with no text adds nothing", children, editor.photoLayout.getChildCount());

        editor.findViewById(R.id.ictext).performClick();
        editor.editText.setText("Hello");
        editor.findViewById(R.id.ivchangefont).performClick();
        idle(100);
        tap(editor, item(editor.textRecycler, "fonts/DejaVuSerif.ttf"));
        editor.findViewById(R.id.ivchangecolor).performClick();
        idle(100);
        tap(editor, item(editor.textRecycler, "#873600"));
        editor.findViewById(R.id.ivalign).performClick();
        // Align and circle are each clicked once; the sticker then reports 2 and 1 for them.
        editor.findViewById(R.id.ivcircle).performClick();
        StickerView text = doneText();
        assertEquals(children + 1, editor.photoLayout.getChildCount());
        assertEquals(View.GONE, editor.textLayout.getVisibility());
        assertEquals("Hello", text.getText());
        assertEquals("#873600", text.getColor());
        assertEquals("fonts/DejaVuSerif.ttf", text.getFont());
        assertEquals(2, text.getAlign());
        assertEquals(1, text.getCircle());
        assertTrue(text.isColorable());

        // Its edit icon (bottom left corner) reopens the panel with the text; done updates it.
        RectF rect = text.getContentRect();
        // The bottom left corner holds the edit icon, which reopens the panel and restores the
        // align tag.
        tapAt(rect.left, rect.bottom);
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());
        assertEquals("Hello", editor.editText.getText().toString());
        assertEquals(2, editor.alignButton.getTag());
        assertTrue(text.isEditing());
        editor.editText.setText("Hi");
        assertSame(text, doneText());
        assertEquals(children + 1, editor.photoLayout.getChildCount());
        assertEquals("Hi", text.getText());
        assertFalse(text.isEditing());
        // Changing the text keeps the sticker's centre, even though its size may change.
        assertEquals(rect.centerX(), text.getContentRect().centerX(), 0.5);
        assertEquals(rect.centerY(), text.getContentRect().centerY(), 0.5);
    }

    @Test
    public void saveWritesThePhotoSquareAndOpensTheSaveScreen() {
        addFromStrip(R.id.icframe, "frames/frame_00001.png");
        addFromStrip(R.id.icsnap, "stickers/sticker_01.png");
        editor.findViewById(R.id.giltter).performClick();
        // With the glitter tool on, this tap paints at (60, 250), away from the centred sticker.
        tapAt(60, 250);
        // AsyncTasks now run inline on the calling thread, so the save finishes inside the menu
        // click and its started intent is there to read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        idle(100);

        Intent saved = next(editor);
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("path"));
        assertEquals(creations(), file.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(320, image.getWidth());
        assertEquals(320, image.getHeight());
        // (280, 60) lies outside the sticker's 80 to 240 square, so only the photo shows there.
        assertEquals("photo", Color.BLUE, image.getPixel(280, 60));
        assertEquals("frame", 0xFFE91E63, image.getPixel(5, 160));
        assertEquals("sticker", 0xFFFFD600, image.getPixel(160, 160));
        // (240, 80) is the sticker's top right corner, where the flip icon is drawn while the
        // sticker is focused. Blue there shows the save cleared focus before drawing.
        assertEquals("focus cleared: no icons", Color.BLUE, image.getPixel(240, 80));
        // The 60 square around the painted point (60, 250) runs from 30 to 90 and from 220 to 280.
        // It must differ from the same-size corner of the unpainted blue photo.
        assertFalse("drawing", Bitmap.createBitmap(image, 30, 220, 60, 60).sameAs(
                Bitmap.createBitmap(editor.gpuImage.getGPUImage().getBitmapWithFilterApplied(), 0, 0, 60, 60)));
    }
}
