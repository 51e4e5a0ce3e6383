/*
 * A touch canvas that stamps randomly rotated, randomly sized brush bitmaps into an off-screen
 * cache bitmap, and can clear parts of it with a transparent stroke. onTouchEvent picks the action
 * from mode. In PAINT it calls drawBrushPattern, which calls drawBrush for each stamp. In ERASE it
 * builds a Path and draws it through drawPath with a CLEAR paint. Both draw through the shared
 * canvas field onto cacheBitmap, and onDraw copies that bitmap to the screen, adding a cursor
 * circle while erasing. setBrushBitmaps must supply at least one bitmap before painting.
 */
package create.sparkle.photo.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.gallery.util.DensityUtil;

import java.util.ArrayList;
import java.util.Random;

public class DrawView extends View {
    /**
     * FALSE makes touches draw nothing while still consuming them.
     */
    public enum DrawMode {
        PAINT, ERASE, FALSE
    }

    public Bitmap brushBitmap;
    public ArrayList<Bitmap> brushBitmaps = new ArrayList<>();
    public Bitmap cacheBitmap;
    /**
     * Divisor of the view width that gives radius, so a larger value gives smaller patterns; zero
     * would make drawBrushPattern divide by zero.
     */
    public int penBrushSize = 5;
    public int strokeSize = 25;
    public Canvas canvas = new Canvas();
    public float touchX, touchY;
    public boolean drawing = false;
    public double baseSize = 50;
    public Paint bitmapPaint = new Paint(), erasePaint = new Paint();
    /**
     * Outer ring radius in pixels, set by each drawBrushPattern call and used by onTouchEvent as
     * the spacing needed before the next pattern.
     */
    public int radius = 0;
    public Random random = new Random();
    public DrawMode mode = DrawMode.PAINT;
    public Path path = new Path();
    public Paint cursorPaint;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setAntiAlias(true);
        erasePaint.setAlpha(0);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setAntiAlias(true);
        erasePaint.setStrokeWidth(DensityUtil.dp(getContext(), strokeSize));

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.BLUE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(DensityUtil.dp(getContext(), 1));
    }

    /**
     * Needs a non-empty brushBitmaps list, since nextInt(0) throws; with one bitmap it is reused,
     * otherwise one is picked at random for each stamp.
     */
    public void drawBrush(int brushHeight, int brushWidth, int dx, int dy, Canvas canvas) {
        if (brushBitmaps.size() == 1) {
            brushBitmap = brushBitmaps.get(0);
        } else {
            Random generator = new Random();
            int index = generator.nextInt(brushBitmaps.size());
            brushBitmap = brushBitmaps.get(index);
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        // CENTER scales the brush uniformly to fit the brushWidth by brushHeight box and centres
        // it there, so non-square brushes keep their shape.
        matrix.setRectToRect(new RectF(0, 0, brushBitmap.getWidth(), brushBitmap.getHeight()), new RectF(0, 0, brushWidth, brushHeight), Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(dx, dy);
        // The translation comes first, so the random 0 to 359 degree rotation turns the stamp
        // about the centre of its placed box, not about the canvas origin.
        matrix.postRotate(new Random().nextInt(360), brushWidth / 2 + dx, brushHeight / 2 + dy);
        canvas.drawBitmap(brushBitmap, matrix, bitmapPaint);
    }

    public final void drawPath(Path path, Paint paint) {
        this.canvas.drawPath(path, paint);
        postInvalidate();
    }

    // Draws one brush at the touch point, three on an inner ring and six on an outer ring.
    public void drawBrushPattern(float x, float y) {
        int canvasHeight = getHeight();
        int canvasWidth = getWidth();
        // For example, a 1080 pixel wide view with penBrushSize 5 gives radius 216: stamps under
        // 216 pixels wide, an inner ring at 108 pixels and an outer ring at 216.
        radius = canvasWidth / penBrushSize;
        baseSize = radius;
        // The cache is created once, at the view's size when the first pattern is drawn, and kept
        // for all later strokes and erases.
        if (this.cacheBitmap == null) {
            this.cacheBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }
        this.canvas.setBitmap(this.cacheBitmap);
        // Each stamp gets its own size, from 0 up to just under baseSize; subtracting half the
        // size centres the stamp on its target point.
        int brushSize = (int) (baseSize * random.nextFloat());
        int dx = (int) x - brushSize / 2;
        int dy = (int) y - brushSize / 2;
        this.drawBrush(brushSize, brushSize, dx, dy, this.canvas);
        Random generator = new Random();
        // Each ring starts at a random angle and steps evenly, 120 degrees here and 60 for the
        // outer ring, so the stamps are spread but turned differently each time.
        int startingAngle1 = generator.nextInt(360);

        int increment = 120;
        for (int i = 0; i < 3; ++i) {
            brushSize = (int) (baseSize * random.nextFloat());
            int halfRadius = this.radius / 2;
            dx = (int) (halfRadius * (float) Math.cos(Math.toRadians(startingAngle1)) + x) - brushSize / 2;
            dy = (int) (halfRadius * (float) Math.sin(Math.toRadians(startingAngle1)) + y) - brushSize / 2;
            this.drawBrush(brushSize, brushSize, dx, dy, this.canvas);
            startingAngle1 += increment;
        }

        startingAngle1 = generator.nextInt(360);

        increment = 60;
        for (int i = 0; i < 6; ++i) {
            brushSize = (int) (baseSize * random.nextFloat());
            dx = (int) (this.radius * (float) Math.cos(Math.toRadians(startingAngle1)) + x) - brushSize / 2;
            dy = (int) (this.radius * (float) Math.sin(Math.toRadians(startingAngle1)) + y) - brushSize / 2;
            this.drawBrush(brushSize, brushSize, dx, dy, this.canvas);
            startingAngle1 += increment;
        }

        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.cacheBitmap != null) {
            canvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F, bitmapPaint);
            if (this.drawing) {
                // The cursor radius is half the erase paint's width.
                canvas.drawCircle(touchX, touchY, erasePaint.getStrokeWidth() / 2, cursorPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float eventX = motionEvent.getX();
        float eventY = motionEvent.getY();

        float dx;
        float dy;
        // Up and cancel end the stroke.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = eventX;
                touchY = eventY;
                // A down in PAINT mode draws a pattern at once; in FALSE mode it draws nothing.
                if (mode != DrawMode.PAINT) {
                    // The stroke width comes from the eraser seek bar of the hosting activity, so
                    // this view must be shown inside EditActivity or the cast throws.
                    if (mode == DrawMode.ERASE){
                        strokeSize = ((EditActivity) getContext()).eraseSeekBar.getProgress();
                        erasePaint.setStrokeWidth(DensityUtil.dp(getContext(), strokeSize));
                        path = new Path();
                        path.moveTo(touchX, touchY);
                        // A one pixel segment makes a single tap clear a round dot, because a path
                        // with only a moveTo draws nothing.
                        path.lineTo(touchX + 1, touchY + 1);
                        drawPath(path, erasePaint);
                        drawing = true;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dx = Math.abs(eventX - touchX);
                dy = Math.abs(eventY - touchY);
                if (mode == DrawMode.PAINT) {
                    // A new pattern is drawn only when the finger has moved at least twice the
                    // radius on either axis; with radius 216 that is 432 pixels. Shorter moves are
                    // consumed without drawing.
                    if (dx >= radius * 2 || dy >= radius * 2) {
                        touchX = eventX;
                        touchY = eventY;
                        break;
                    }
                } else if (mode == DrawMode.ERASE) {
                    touchX = eventX;
                    touchY = eventY;
                    // Clearing drawing hides the cursor on the next onDraw. The path is then
                    // emptied so the next stroke starts fresh, and drawing the empty path only
                    // triggers a redraw.
                    drawing = false;
                    path.lineTo(touchX, touchY);
                    path.reset();
                    drawPath(path, erasePaint);
                    return true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dx = Math.abs(eventX - touchX);
                dy = Math.abs(eventY - touchY);
                if (mode == DrawMode.PAINT) {
                    if (dx >= radius * 2 || dy >= radius * 2) {
                        touchX = eventX;
                        touchY = eventY;
                        break;
                    }
                } else if (mode == DrawMode.ERASE) {
                    touchX = eventX;
                    touchY = eventY;
                    drawing = true;
                    // The whole path so far is redrawn on each move; clearing pixels that are
                    // already cleared changes nothing, so only the new segment has a visible
                    // effect.
                    path.lineTo(eventX, eventY);
                    drawPath(path, erasePaint);
                    return true;
                }
                return true;
            default:
                return true;
        }

        drawBrushPattern(eventX, eventY);

        return true;
    }

    /**
     * The list is stored as passed, not copied, so later changes to it affect which brushes are
     * stamped.
     */
    public void setBrushBitmaps(ArrayList<Bitmap> brushBitmaps) {
        this.brushBitmaps = brushBitmaps;
        Log.e("brushBitmaps", "" + brushBitmaps.size());
    }

    public void setPenBrushSize(int penBrushSize) {
        this.penBrushSize = penBrushSize;
    }
}
