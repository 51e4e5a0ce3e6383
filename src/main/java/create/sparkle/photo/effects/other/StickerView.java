/*
 * Holds a picture and one Matrix from picture pixels to view coordinates; drawing, corner hit
 * tests and gestures all go through it. Focusable acts as the selected flag: only a focusable
 * sticker draws its frame and icons and takes touches. setWaterMark with reset clears that flag on
 * sibling stickers and keeps it here. A down picks delete, flip, resize or move by where it lands,
 * and later moves pan, or scale and rotate about the centre.
 */
package create.sparkle.photo.effects.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.gallery.util.DensityUtil;

/**
 * One sticker, text-art watermark or text on the photo: a picture placed by a matrix. While
 * focused it draws a frame and four control icons at the picture's corners: delete (top left),
 * flip (top right), edit (bottom left, handled by the editor) and resize (bottom right).
 */
public class StickerView extends View {
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final boolean colorable;
    /**
     * applyColor always tints from source, so tints replace each other instead of stacking;
     * picture is what gets drawn and hit-tested.
     */
    private Bitmap source, picture;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG), framePaint = new Paint(), iconPaint = new Paint();
    /**
     * Corner icon radius in pixels (12 dp), used for both drawing and hit tests, so icons keep
     * their screen size as the picture scales.
     */
    private final float iconRadius;
    private int mode = NONE;
    private float lastX, lastY;

    private String text = "", color, font;
    private int align, circle;
    private boolean editing;

    public StickerView(Context context, boolean colorable) {
        super(context);
        this.colorable = colorable;
        iconRadius = DensityUtil.dp(context, 12);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtil.dp(context, 1));
        framePaint.setColor(Color.WHITE);
        iconPaint.setAntiAlias(true);
        setFocusable(true);
    }

    /**
     * A new picture (reset) is placed at its own size in the middle of the view, or of the parent
     * while the view is not laid out yet, and takes the focus from the other stickers. Otherwise it
     * keeps the old picture's centre, scale, angle and flip.
     */
    public void setWaterMark(Bitmap bitmap, boolean reset) {
        if (reset) {
            // Before layout the view's width is 0, so the parent's size is used to centre the
            // picture instead.
            View area = getWidth() > 0 ? this : (View) getParent();
            // Example: in a 320x320 area, a 100x60 picture is translated to (110, 130).
            matrix.setTranslate((area.getWidth() - bitmap.getWidth()) / 2f, (area.getHeight() - bitmap.getHeight()) / 2f);
            ViewGroup parent = (ViewGroup) getParent();
            // Only StickerView siblings lose focus; the loop also clears this view, which the next
            // line sets back.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof StickerView) {
                    parent.getChildAt(i).setFocusable(false);
                }
            }
            setFocusable(true);
        } else {
            // Needs an earlier picture. preTranslate works in picture space, so shifting by half
            // the size difference keeps the centre. From 100x60 to 140x60 the shift is (-20, 0),
            // and the new picture spans -20 to 120 around the old centre of 50.
            matrix.preTranslate((picture.getWidth() - bitmap.getWidth()) / 2f, (picture.getHeight() - bitmap.getHeight()) / 2f);
        }
        source = bitmap;
        picture = bitmap;
        invalidate();
    }

    public boolean isColorable() {
        return colorable;
    }

    /**
     * Paints the picture's opaque parts in the colour.
     */
    public void applyColor(int color) {
        Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint tint = new Paint();
        // SRC_IN keeps each pixel's alpha and takes the colour, so transparent areas stay clear.
        tint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(source, 0, 0, tint);
        picture = tinted;
        invalidate();
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Focus doubles as selection, so a redraw is needed to show or hide the frame and icons.
        super.setFocusable(focusable);
        invalidate();
    }

    /**
     * The picture's corners in view coordinates: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float w = picture.getWidth(), h = picture.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean isOnCorner(int corner, float x, float y) {
        if (picture == null) {
            return false;
        }
        float[] points = corners();
        return Math.hypot(x - points[corner * 2], y - points[corner * 2 + 1]) <= iconRadius;
    }

    public boolean isOnDeleteIcon(float x, float y) {
        return isOnCorner(0, x, y);
    }

    public boolean isOnFlipIcon(float x, float y) {
        return isOnCorner(1, x, y);
    }

    public boolean isOnResizeIcon(float x, float y) {
        return isOnCorner(2, x, y);
    }

    public boolean isOnEditIcon(float x, float y) {
        return isOnCorner(3, x, y);
    }

    /**
     * The rectangle the picture covers now.
     */
    public RectF getContentRect() {
        RectF rect = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        // mapRect gives axis-aligned bounds, which are larger than the picture once it is rotated;
        // this class uses only their centre.
        matrix.mapRect(rect);
        return rect;
    }

    private boolean isOnPicture(float x, float y) {
        // Mapping the touch back into picture space keeps the test exact for rotated or flipped
        // pictures.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= picture.getWidth() && point[1] <= picture.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        canvas.drawBitmap(picture, matrix, paint);
        if (isFocusable()) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[next * 2], p[next * 2 + 1], framePaint);
            }
            int[] iconColors = {Color.RED, Color.CYAN, Color.rgb(255, 140, 0), Color.rgb(0, 160, 0)};
            for (int i = 0; i < 4; i++) {
                iconPaint.setColor(iconColors[i]);
                canvas.drawCircle(p[i * 2], p[i * 2 + 1], iconRadius, iconPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach views beneath an unselected sticker.
        if (picture == null || !isFocusable()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The order sets priority: a corner icon wins over the picture body under it.
                if (isOnDeleteIcon(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                } else if (isOnFlipIcon(x, y)) {
                    RectF rect = getContentRect();
                    matrix.postScale(-1, 1, rect.centerX(), rect.centerY());
                    invalidate();
                } else if (isOnResizeIcon(x, y)) {
                    mode = RESIZE;
                } else if (isOnPicture(x, y)) {
                    mode = MOVE;
                } else if (!isOnEditIcon(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    RectF rect = getContentRect();
                    float cx = rect.centerX(), cy = rect.centerY();
                    // Example: centre (100,100), last (150,100), now (100,160). The distance grows
                    // from 50 to 60, giving scale 1.2, and the angle is atan2(60,0)-atan2(0,50) =
                    // 90 degrees.
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    // A last point exactly on the centre would divide by zero, so that move step
                    // is skipped.
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - cx, y - cy) / before);
                        double angle = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                        matrix.postScale(scale, scale, cx, cy);
                        matrix.postRotate((float) Math.toDegrees(angle), cx, cy);
                    }
                }
                invalidate();
                break;
            default:
                mode = NONE;
                break;
        }
        // Stored for every handled event, including the down, so the first move measures from the
        // down point.
        lastX = x;
        lastY = y;
        return true;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }
}
