/*
 * Loads one picked image and lets the user paint or erase with brush images, choose frame
 * overlays, apply lookup effects, adjust seven tone values with a slider, and place emoji or text
 * stickers on top, then saves the result as a PNG. The photo goes to a GPUImageView, and the
 * drawing view, frame image and StickerView children share the square photoLayout above it.
 * activeMode decides what the back key and the toolbar action do, and editMode decides which tone
 * value the slider writes. applyFilters rebuilds the whole filter group from the seven values and
 * effectName each time any of them changes. Saving runs startSave, then SaveImageTask:
 * onPreExecute captures the composite on the UI thread, doInBackground writes it, and
 * onPostExecute opens SaveActivity, sometimes after an interstitial ad.
 */
package create.sparkle.photo.effects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import create.sparkle.photo.effects.other.StickerView;

import app.gallery.adapter.ColorAdapter;
import app.gallery.adapter.EffectAdapter;
import app.gallery.adapter.FontAdapter;
import app.gallery.adapter.StickerAdapter;
import app.gallery.adapter.ThumbnailAdapter;
import app.gallery.bitmap.BitmapLoader;
import app.gallery.bitmap.BitmapScaler;
import app.gallery.util.DensityUtil;
import app.gallery.util.StickerPositionUtils;
import app.gallery.image.ImageDecoder;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import me.grantland.widget.AutofitTextView;

/**
 * A single activity holds all editor state in public fields. Its click handlers, slider listeners
 * and touch dispatch read and write those fields directly, so a mode change usually means updating
 * activeMode or editMode, panel visibility, the toolbar title and cropMenuItem's icon together.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the 22 brush-choice containers that onCreate fills at its end. highlightSelection
     * walks every slot, so each entry must be filled before any brush choice is clicked.
     */
    public View[] imageLayouts = new View[22];
    /**
     * screenSize comes from DensityUtil and sets the side of the square photo area, the widest
     * allowed photo, the slider geometry and the sticker size. photoHeight is the display height
     * less 135 dp, and is used only as the decode bound.
     */
    public int screenWidth, photoHeight, toolbarColor, toolbarWidgetColor, thumbSize, screenSize;
    public GlobalClass globalClass;
    /**
     * Holds 35 hex colours shared by the text colour grid and the sticker colour strip. Every
     * entry goes through Color.parseColor, so new entries must be in a form that method accepts.
     */
    public String[] colorPalette = {"#ffffff", "#d4d4d4", "#828282", "#515A5A", "#444444", "#000000",
            "#873600", "#9C640C", "#9A7D0A", "#1D8348",
            "#0E6655", "#1A5276", "#2980B9", "#5B2C6F",
            "#F08080", "#7B241C", "#CB4335", "#e60012",
            "#499157", "#f44444", "#d38f23", "#0099cc",
            "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c",
            "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55",
            "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    /**
     * colorValue, fontPath and textContent hold the text style last set through applyTextStyle, or
     * the text being confirmed. They are copied onto a new or edited text sticker, so they must
     * reflect the preview at confirm time.
     */
    public String toolbarTitle, colorValue, textContent;
    public TextView sliderValueText, titleText;
    /**
     * Holds the brush images for drawView. It is replaced whenever a brush is chosen, and onCreate
     * starts it with a single default brush.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * loading chooses the toolbar item in onPrepareOptionsMenu: true shows the animated loader and
     * false shows the save item. setupAppBar clears it and SaveImageTask sets it again. touched
     * records whether the last ACTION_DOWN hit a sticker or one of its icons, so that ACTION_UP
     * does not clear sticker focus.
     */
    public boolean loading = true, touched;
    /**
     * penMin, penMax and penScale define the pen size mapping: the seek bar max is (10 - 4) / 1 =
     * 6 and the size is 4 + (10 - progress). Progress 0 gives 14 and progress 6 gives 8, so moving
     * the bar right makes the brush thinner.
     */
    public int penMax = 10;
    public DrawView drawView;
    public int penMin = 4;
    public int penScale = 1;
    /**
     * The saved* values are the last confirmed tone settings. Back or cancel in adjust mode copies
     * them into the live values, and confirm copies the live values into them. Their starting
     * values (6 for exposure and temperature, 0 for the rest) are the neutral values that
     * applyFilters skips.
     */
    public int savedContrast = 0;
    public int savedExposure = 6;
    public int savedHighlight = 0;
    public int savedShadow = 0;
    public int savedSharpen = 0;
    public int savedTemperature = 6;
    public int savedVignette = 0;

    /**
     * Live tone values written by the slider on release and read by applyFilters. Exposure and
     * temperature are centred on 6, so their label shows progress - 6. The other five start at 0,
     * which means no filter for that value.
     */
    public int exposureValue = 6, contrastValue = 0, shadowValue = 0, sharpenValue = 0, highlightValue = 0, temperatureValue = 6, vignetteValue = 0;
    public String[] assetNames;
    public EffectAdapter effectAdapter;
    public ImageView stickerButton, textButton, exposureButton, contrastButton, sharpenButton, temperatureButton, highlightButton, shadowButton, vignetteButton, eraserButton;
    public LinearLayout changeLayout;
    public ImageView circleButton, alignButton, frameButton, adjustButton, filterButton, blurButton;
    public RelativeLayout sliderLayout, textLayout, blurLayout, photoLayout, eraseSizeLayout;

    public AutofitTextView previewText;
    public SeekBar sliderSeekBar, alphaSeekBar;
    public LinearLayout penLayout;
    public SeekBar eraseSeekBar;

    /**
     * activeMode is 0 on the main screen, 1 while editing text, 2 for the blur panel and 3 in
     * adjust mode. onKeyDown and onOptionsItemSelected branch on it to confirm, cancel or leave
     * the screen.
     */
    public int activeMode = 0;
    /**
     * editMode is 0 when no slider value is chosen, and 1 to 7 select exposure, contrast, sharpen,
     * highlight, shadow, temperature and vignette. It sets the value the slider writes on release,
     * the label format and the toolbar title.
     */
    public int editMode = 0;
    public String[] fontNames;
    public String fontPath;
    public StickerAdapter stickerColorAdapter;
    /**
     * lastTapTime and longPress (below) together detect a double tap in dispatchTouchEvent.
     * longPress is true after a tap landed on a sticker body, and lastTapTime holds when that tap
     * happened.
     */
    public long lastTapTime;
    public EditText editText;
    public Bitmap photo, mask, originalBitmap;
    /**
     * touchX and touchY hold the last touch position on blurButton, in that view's own
     * coordinates.
     */
    public int touchX;
    public int touchY;
    public ImageView effectsButton, photoImage, frameImage;
    public SeekBar penSeekBar;

    public RecyclerView mainRecycler, textRecycler;
    public ThumbnailAdapter frameAdapter;
    public Drawable doneIcon, saveIcon;
    /**
     * Set on the background thread by SaveImageTask and read in onPostExecute. It is null when the
     * folder or the file could not be written.
     */
    public String savedPath = "";
    public GPUImageView gpuImage;
    public ProgressDialog progressDialog;
    public Intent saveIntent;


    public MenuItem cropMenuItem;
    /**
     * Holds the asset path of the chosen effect thumbnail. A value that contains the default name
     * means no lookup filter. Any other value is turned into the lookup image path inside
     * applyFilters.
     */
    public String effectName = "thumb_effect_00001";
    /**
     * Both are set once in setupSlider and used by updateSliderProgress to place the value label
     * over the matching tick.
     */
    public int sliderCenterX, tickStep;

    public LinearLayout controlLayout;
    /**
     * Cleared when a double tap is recognised, and set again after each single tap on a sticker
     * body.
     */
    public boolean longPress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setupViews runs first because it sets the toolbar colours that tint doneIcon and
        // saveIcon below, and it sets titleText, which every button handler writes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        final Intent intent = getIntent();
        setupViews(intent);

        globalClass = GlobalClass.getInstance();

        screenSize = DensityUtil.getScreenSize(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        // The 135 dp left out is the space for the toolbar and bottom controls. It bounds the
        // decode height only, not the later scaling.
        photoHeight = displayMetrics.heightPixels - DensityUtil.dp(this, 135);
        try {

            // Decodes the picked image to fit the screen width and the height left after 135 dp of
            // chrome. If this fails, photo stays null and the editor closes.
            final Bitmap bitmap = ImageDecoder.decode(this, Uri.parse(intent.getStringExtra("path")), screenWidth, photoHeight);
            if (bitmap != null) {
                photo = bitmap;
            } else {
                Toast.makeText(this, "image not get proparly", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e2) {
            Log.e("EditActivity", "" + e2);
            e2.printStackTrace();
        }
        // Everything after this point dereferences photo, so a failed decode ends the activity
        // here instead of running the setup.
        if (photo == null) {
            finish();
            return;
        }
        // Wide photos are scaled down to screenSize, keeping the aspect ratio by integer maths.
        // For example, 2000 x 1500 with screenSize 1080 becomes 1080 x (1500 * 1080 / 2000) = 1080
        // x 810. Narrower photos are left as decoded.
        if (photo.getWidth() > screenSize) {
            photo = BitmapScaler.scale(photo, screenSize, (photo.getHeight() * screenSize) / photo.getWidth());
        }
        // Both icons are mutated before tinting so the colour filter stays on these drawable
        // instances. cropMenuItem switches between them: done while text or adjust editing is
        // open, save otherwise.
        doneIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_done);
        doneIcon.mutate();
        doneIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        saveIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_save);
        saveIcon.mutate();
        saveIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        photoLayout =  findViewById(R.id.rlphoto);


        // The photo area is a centred square of screenSize on each side. captureBitmap takes its
        // output size from this layout, so this also sets the saved image size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoLayout.setLayoutParams(layoutParams);
        gpuImage =  findViewById(R.id.gpuview);
        gpuImage.setImage(photo);
        photoImage =  findViewById(R.id.ivphoto);
        // Loaded within 300 x 300, then scaled to two fifths of screenSize on each side; 1080
        // gives 432 x 432.
        mask = BitmapLoader.loadResource(this, new int[]{300, 300}, R.drawable.mask);
        mask = BitmapScaler.scale(mask, screenSize * 2 / 5, screenSize * 2 / 5);
        mainRecycler = (RecyclerView) findViewById(R.id.rvselect);
        frameImage =  findViewById(R.id.ivframe);
        // Tagged "0" at start; no frame is loaded into this image until the user picks one.
        frameImage.setTag("0");
        mainRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsButton = (ImageView) findViewById(R.id.giltter);
        // The erase seek bar is set to range 0..100 starting at 25 just below, after its listener
        // is attached.
        eraseSeekBar = (SeekBar) findViewById(R.id.resize_EraseSeek);
        // This listener writes back the progress it was given. The brush size for erasing is read
        // from this bar by the DrawView.
        eraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraseSeekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        eraseSeekBar.setMax(100);
        eraseSeekBar.setProgress(25);
        mainRecycler.setVisibility(View.INVISIBLE);
        // Returns to paint mode: the pen panel is shown, the erase panel and the asset strip are
        // hidden, and only this icon is drawn as selected.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penLayout.setVisibility(View.VISIBLE);
                eraseSizeLayout.setVisibility(View.GONE);
                drawView.mode = DrawView.DrawMode.PAINT;
                mainRecycler.setVisibility(View.INVISIBLE);
                resetIcons();
                effectsButton.setImageResource(R.drawable.ic_edit_effectsel);
            }
        });



        eraserButton =  findViewById(R.id.eraser);

        eraseSizeLayout = (RelativeLayout) findViewById(R.id.eraseSize_rel);

        // Switches drawView to erase mode and shows the erase-size panel in place of the pen
        // panel.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eraseSizeLayout.setVisibility(View.VISIBLE);
                penLayout.setVisibility(View.GONE);
                drawView.mode = DrawView.DrawMode.ERASE;
                penLayout.setVisibility(View.GONE);
                mainRecycler.setVisibility(View.INVISIBLE);
                resetIcons();
                eraserButton.setImageResource(R.drawable.ic_erase_sel);
            }
        });
        frameButton = (ImageView) findViewById(R.id.icframe);

        // Reloads the frame list on every click, so assets added to the frames folder show without
        // restarting, and sets a new adapter and listener each time.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penLayout.setVisibility(View.GONE);
                eraseSizeLayout.setVisibility(View.GONE);
                mainRecycler.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.frames));
                loadFrames();
                resetIcons();
                frameButton.setImageResource(R.drawable.ic_add_imgsel);
            }
        });

        adjustButton = (ImageView) findViewById(R.id.icadjust);
        // Enters adjust mode with exposure preselected. editMode is set before
        // updateSliderProgress because that call picks the label format from editMode. The main
        // buttons stay disabled until confirm or back restores them, and the icon change relies on
        // onCreateOptionsMenu having already set cropMenuItem.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penLayout.setVisibility(View.GONE);
                eraseSizeLayout.setVisibility(View.GONE);
                activeMode = 3;
                editMode = 1;
               updateSliderProgress(exposureValue);
                updateSliderLabel();
                changeLayout.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                cropMenuItem.setIcon(doneIcon);
                setButtonsClickable(false);
                resetIcons();
                adjustButton.setImageResource(R.drawable.ic_adjust_sel);
            }
        });
        filterButton = (ImageView) findViewById(R.id.iceffect);
        // Selects the effects list. The adapter is built later in loadEffects' layout callback,
        // once the strip height is known.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penLayout.setVisibility(View.GONE);
                eraseSizeLayout.setVisibility(View.GONE);
                editMode = 0;
                titleText.setText(getResources().getString(R.string.effects));
                loadEffects();
                mainRecycler.setVisibility(View.VISIBLE);
                resetIcons();
                filterButton.setImageResource(R.drawable.ic_filter_sel);
            }
        });
        stickerButton = (ImageView) findViewById(R.id.icsnap);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                penLayout.setVisibility(View.GONE);
                eraseSizeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.stickers));
                loadStickers();
                mainRecycler.setVisibility(View.VISIBLE);
                resetIcons();
                stickerButton.setImageResource(R.drawable.ic_menu_sticker_sel);
            }
        });

        textButton = (ImageView) findViewById(R.id.ictext);
        // Starts a new text sticker: the preview and input are cleared, the align tag is set to 1
        // (centre) and the circle tag to 0 (no shadow), and the default font in white is applied.
        // Passing an empty text to applyTextStyle leaves the already-cleared text alone.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penLayout.setVisibility(View.GONE);
                eraseSizeLayout.setVisibility(View.GONE);
                activeMode = 1;
                titleText.setText(getResources().getString(R.string.addtext));
                textLayout.setVisibility(View.VISIBLE);
                textRecycler.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                previewText.setText("");
                editText.setText("");
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.iccentertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.iccircle);
                previewText.setShadowLayer(0, 0, 0, Color.WHITE);
               setButtonsClickable(false);
                applyTextStyle("#ffffff", StickerPositionUtils.DEFAULT_FONT, "");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                cropMenuItem.setIcon(doneIcon);
                resetIcons();
                textButton.setImageResource(R.drawable.ic_menu_text_sel);

            }
        });

        textLayout = (RelativeLayout) findViewById(R.id.rltext);
        textRecycler = (RecyclerView) findViewById(R.id.rvtext);
        previewText =  findViewById(R.id.afltext);

        editText =  findViewById(R.id.edtext);
        (findViewById(R.id.ivchangetext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textRecycler.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Mirrors every edit into previewText. That view's drawing is what becomes the sticker
        // bitmap on confirm, so the preview must always match the input.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        (findViewById(R.id.ivchangefont)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textRecycler.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                hideKeyboard();
                textRecycler.setLayoutManager(new GridLayoutManager(EditActivity.this, 4));
                loadFonts();
            }
        });
        (findViewById(R.id.ivchangecolor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textRecycler.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                hideKeyboard();
                textRecycler.setLayoutManager(new GridLayoutManager(EditActivity.this, 4));
                ColorAdapter colorAdapter = new ColorAdapter(colorPalette, EditActivity.this);
                textRecycler.setAdapter(colorAdapter);
                colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
                    @Override
                    public void onColorClick(View colorView, String color) {
                        applyTextStyle(color, "", "");
                    }
                });
            }
        });
        alignButton = (ImageView) findViewById(R.id.ivalign);

        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleTextAlign();
            }
        });
        circleButton =  findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTextCircle();
            }
        });
        blurLayout =  findViewById(R.id.rlblur);
        blurButton = (ImageView) findViewById(R.id.ivblur);
        // Records the touch point relative to blurButton and returns true, so this view consumes
        // every touch on it.
        blurButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return true;
            }

        });
        exposureButton = (ImageView) findViewById(R.id.ivchangeexposure);
        contrastButton = (ImageView) findViewById(R.id.ivchangecontrast);
        sharpenButton = (ImageView) findViewById(R.id.ivchangesharpen);
        temperatureButton = (ImageView) findViewById(R.id.ivchangetemperature);
        highlightButton = (ImageView) findViewById(R.id.ivchangehighlight);
        shadowButton = (ImageView) findViewById(R.id.ivchangeshadow);
        vignetteButton = (ImageView) findViewById(R.id.ivchangevignette);

        controlLayout = (LinearLayout) findViewById(R.id.llcontrol);
        changeLayout = (LinearLayout) findViewById(R.id.llchange);
        sliderLayout = (RelativeLayout) findViewById(R.id.rlslider);
        sliderSeekBar = (SeekBar) findViewById(R.id.sbslider);
        sliderValueText =  findViewById(R.id.tvslider);

        // Must run after sliderLayout, sliderSeekBar and sliderValueText are found above, and
        // after screenSize is known, because it adds tick images to that layout and sizes them
        // from these values.
        setupSlider();
        // Each tone button below sets editMode first and then loads its own live value into the
        // slider. Swapping that order would format the label for the previous value.
        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 1;
                updateSliderProgress(exposureValue);
                updateSliderLabel();
                resetIcons();
                exposureButton.setImageResource(R.drawable.iceditlux_sel);
            }
        });
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 2;
                updateSliderProgress(contrastValue);
                updateSliderLabel();
                resetIcons();
                contrastButton.setImageResource(R.drawable.iceditcontrast_sel);
            }
        });
        sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 3;
                updateSliderProgress(sharpenValue);
                updateSliderLabel();
                resetIcons();
                sharpenButton.setImageResource(R.drawable.iceditshapren_sel);
            }
        });
        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 4;
                updateSliderProgress(highlightValue);
                updateSliderLabel();
                resetIcons();
                highlightButton.setImageResource(R.drawable.icedithighlights_sel);
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 5;
                updateSliderProgress(shadowValue);
                updateSliderLabel();
                resetIcons();
                shadowButton.setImageResource(R.drawable.iceditshadow_sel);
            }
        });
        temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 6;
                updateSliderProgress(temperatureValue);
                updateSliderLabel();
                resetIcons();
                temperatureButton.setImageResource(R.drawable.iceditwarmth_sel);
            }
        });
        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = 7;
                updateSliderProgress(vignetteValue);
                updateSliderLabel();
                resetIcons();
                vignetteButton.setImageResource(R.drawable.iceditvignette_sel);
            }
        });

        // Fills the strip with frames at start-up, although the strip stays invisible until a
        // panel button shows it.
        loadFrames();
        // drawView starts in paint mode with a single brush image (a1) until a brush choice
        // replaces the list.
        drawView = (DrawView) findViewById(R.id.draw);
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.a1));
        drawView.setBrushBitmaps(bitmaps);
        drawView.mode = DrawView.DrawMode.PAINT;
        penLayout = (LinearLayout) findViewById(R.id.layViewPen);

        penLayout.setVisibility(View.VISIBLE);
        penSeekBar = (SeekBar) findViewById(R.id.pen_seek);

        // Maps progress to brush size with the formula on the pen fields: progress 3 gives 4 + (10
        // - 3) = 11.
        penSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress != penMax) {
                    drawView.setPenBrushSize(penMin + (penMax - penScale * progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // With the current constants the max is 6, giving sizes from 14 down to 8.
        penSeekBar.setMax((penMax - penMin) / penScale);
        alphaSeekBar = (SeekBar) findViewById(R.id.seek_pen);
        // Passes progress / 255 as the alpha of the drawing view, so 255 gives 1.0 (opaque) and 51
        // gives 0.2.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawView.setAlpha(progress / 255.0f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // The slot order matches the img1..img22 cases in onClick, which pass the imgLay id of
        // their own container to highlightSelection.
        imageLayouts[0] = findViewById(R.id.imgLay1);
        imageLayouts[1] = findViewById(R.id.imgLay2);
        imageLayouts[2] = findViewById(R.id.imgLay3);
        imageLayouts[3] = findViewById(R.id.imgLay4);
        imageLayouts[4] = findViewById(R.id.imgLay5);
        imageLayouts[5] = findViewById(R.id.imgLay6);
        imageLayouts[6] = findViewById(R.id.imgLay7);
        imageLayouts[7] = findViewById(R.id.imgLay8);
        imageLayouts[8] = findViewById(R.id.imgLay9);
        imageLayouts[9] = findViewById(R.id.imgLay10);
        imageLayouts[10] = findViewById(R.id.imgLay11);
        imageLayouts[11] = findViewById(R.id.imgLay12);
        imageLayouts[12] = findViewById(R.id.imgLay13);
        imageLayouts[13] = findViewById(R.id.imgLay14);
        imageLayouts[14] = findViewById(R.id.imgLay15);
        imageLayouts[15] = findViewById(R.id.imgLay16);
        imageLayouts[16] = findViewById(R.id.imgLay17);
        imageLayouts[17] = findViewById(R.id.imgLay18);
        imageLayouts[18] = findViewById(R.id.imgLay19);
        imageLayouts[19] = findViewById(R.id.imgLay20);
        imageLayouts[20] = findViewById(R.id.imgLay21);
        imageLayouts[21] = findViewById(R.id.imgLay22);

    }

    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tints the loader icon with the toolbar widget colour and starts it as an animation,
        // which requires that drawable to be Animatable. It also keeps the crop item, which other
        // handlers change between save and done icons.
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e2) {
                Log.i("Photos to Collage", e2.getMessage());
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }
        cropMenuItem = menu.findItem(R.id.menu_crop);
        cropMenuItem.setIcon(saveIcon);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two items is visible: the loader while loading is true, the save item
        // otherwise.
        menu.findItem(R.id.menu_crop).setVisible(!loading);
        menu.findItem(R.id.menu_loader).setVisible(loading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code for saving. A granted result starts the save. Any other result
        // leaves the user on the edit screen.
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSave();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Back undoes the current mode instead of leaving. Text editing drops every sticker's edit
     * flag without applying the preview, and adjust mode restores the saved tone values and
     * re-renders. On the main screen an exit dialog opens instead. Handled cases return false, so
     * the default back action does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activeMode == 1) {
                clearStickerEditing();
                activeMode = 0;
                textLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                cropMenuItem.setIcon(saveIcon);
                return false;
            } else if (activeMode == 2) {
                activeMode = 0;
                blurLayout.setVisibility(View.GONE);
                blurButton.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                cropMenuItem.setIcon(saveIcon);
                return false;
            } else if (activeMode == 3) {
                exposureValue = savedExposure;
                contrastValue = savedContrast;
                highlightValue = savedHighlight;
                shadowValue = savedShadow;
                sharpenValue = savedSharpen;
                temperatureValue = savedTemperature;
                vignetteValue = savedVignette;
                applyFilters();
                activeMode = 0;
                editMode = 0;
                controlLayout.setVisibility(View.VISIBLE);
                mainRecycler.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                cropMenuItem.setIcon(saveIcon);
                return false;
            } else if (activeMode == 0) {
                showExitDialog();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On the main screen the crop item saves and home asks to exit. In other modes the crop item
     * confirms the mode and any other item cancels it. Every path ends by showing the save icon
     * again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (activeMode == 0) {
            if (item.getItemId() != R.id.menu_crop) {
                if (item.getItemId() == android.R.id.home) {
                    showExitDialog();
                }
            } else {
                startSave();
            }
        } else {
            String text;
            if (activeMode == 1) {
                // The keyboard is hidden before reading the preview so the panel closes whichever
                // item was pressed.
                Objects.requireNonNull((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(previewText.getApplicationWindowToken(), 0);
                if (item.getItemId() != R.id.menu_crop) {
                    if (item.getItemId() == android.R.id.home) {
                        clearStickerEditing();
                    }
                } else if (!(text= textContent=previewText.getText().toString()).equals("")) {
                    // The preview is rendered through its drawing cache at high quality and turned
                    // into a new bitmap. The cache is switched off only after that bitmap exists.
                    previewText.setDrawingCacheEnabled(true);
                    previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap textBitmap = Bitmap.createBitmap(previewText.getDrawingCache());
                    previewText.setDrawingCacheEnabled(false);
                    // Update the text sticker being edited, otherwise add a new one
                    boolean isNew = true;
                    // Only a StickerView whose edit flag is set is updated, and the loop breaks
                    // after the first one. Any exception from a child is swallowed, and the search
                    // moves on to the next child.
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if (!(photoLayout.getChildAt(i) instanceof StickerView) || !((StickerView) photoLayout.getChildAt(i)).isEditing()) {
                                continue;
                            }
                        } catch (Exception e3) {
                            Log.i("Photos to Collage", e3.getMessage());
                            continue;
                        }
                        try {
                            ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
                            ((StickerView) photoLayout.getChildAt(i)).setText(text);
                            ((StickerView) photoLayout.getChildAt(i)).setColor(colorValue);
                            ((StickerView) photoLayout.getChildAt(i)).setFont(fontPath);
                            ((StickerView) photoLayout.getChildAt(i)).setAlign(((Integer) alignButton.getTag()).intValue());
                            ((StickerView) photoLayout.getChildAt(i)).setCircle(((Integer) circleButton.getTag()).intValue());
                            ((StickerView) photoLayout.getChildAt(i)).setWaterMark(textBitmap, false);
                            isNew = false;
                            break;
                        } catch (Exception e2) {
                        }
                    }
                    // No sticker was being edited, so the confirmed text becomes a new sticker on
                    // top of the photo area.
                    if (isNew) {
                        addTextSticker(textBitmap);
                    }
                }
                textLayout.setVisibility(View.GONE);
                activeMode = 0;
                titleText.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                hideKeyboard();
            } else if (activeMode == 2) {
                if (item.getItemId() == R.id.menu_crop) {
                    // Confirming the blur panel puts originalBitmap on the GPU view. Cancelling
                    // only hides the panel.
                    gpuImage.setImage(originalBitmap);
                }
                blurLayout.setVisibility(View.GONE);
                blurButton.setVisibility(View.GONE);
                activeMode = 0;
                titleText.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
            } else if (activeMode == 3) {
                // Any item other than the crop item discards the slider changes and re-renders
                // with the saved values. The crop item keeps the current look and makes it the new
                // saved state.
                if (item.getItemId() != R.id.menu_crop) {
                    exposureValue = savedExposure;
                    contrastValue = savedContrast;
                    highlightValue = savedHighlight;
                    shadowValue = savedShadow;
                    sharpenValue = savedSharpen;
                    temperatureValue = savedTemperature;
                    vignetteValue = savedVignette;
                    applyFilters();
                } else {
                    savedExposure = exposureValue;
                    savedContrast = contrastValue;
                    savedHighlight = highlightValue;
                    savedShadow = shadowValue;
                    savedSharpen = sharpenValue;
                    savedTemperature = temperatureValue;
                    savedVignette = vignetteValue;
                }
                controlLayout.setVisibility(View.VISIBLE);
                mainRecycler.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.GONE);
                activeMode = 0;
                editMode = 0;
                titleText.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
            }
        }
        cropMenuItem.setIcon(saveIcon);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a full-size StickerView aligned to the top and bottom of the image view and gives it
     * the rendered text plus the style needed to edit it again. Tag "text" and a non-empty getText
     * mark it as a text sticker for dispatchTouchEvent.
     */
    public final void addTextSticker(Bitmap textBitmap) {
        StickerView stickerView = new StickerView(EditActivity.this, true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(stickerView, lp);
        stickerView.setWaterMark(textBitmap, true);
        stickerView.setTag("text");
        stickerView.setColor(colorValue);
        stickerView.setFont(fontPath);
        stickerView.setText(textContent);
        stickerView.setAlign(((Integer) alignButton.getTag()).intValue());
        stickerView.setCircle(((Integer) circleButton.getTag()).intValue());
    }

    /**
     * Sets drawView.strokeSize to 0 before the task starts, since the task captures the screen
     * straight away in onPreExecute. It is called from the save item and after the storage
     * permission is granted.
     */
    public final void startSave() {
        drawView.strokeSize = 0;
        new SaveImageTask().execute();
    }

    /**
     * Enables or disables the five main panel buttons and the photo area together. The paint and
     * eraser buttons are not in this set, so they keep working while a mode is open.
     */
    public void setButtonsClickable(boolean enabled) {
        frameButton.setClickable(enabled);
        filterButton.setClickable(enabled);
        stickerButton.setClickable(enabled);
        textButton.setClickable(enabled);
        adjustButton.setClickable(enabled);
        photoLayout.setClickable(enabled);
    }

    /**
     * Hides the keyboard for whichever view has focus. Nothing happens when no view has focus.
     */
    public void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Styles the toolbar from the intent colours and sets titleText, which mode changes later
     * rewrite. Clearing loading here makes the next menu preparation show the save item instead of
     * the loader.
     */
    public final void setupAppBar() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarWidgetColor);
        this.titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        this.titleText.setTextColor(this.toolbarWidgetColor);
        this.titleText.setText(this.toolbarTitle);
        Drawable toolbarCrossDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCrossDrawable.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCrossDrawable);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        this.loading=false;
    }

    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.black));
        this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", getResources().getColor(R.color.white));
        this.toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        this.toolbarTitle = !TextUtils.isEmpty(this.toolbarTitle) ? this.toolbarTitle : getResources().getString(R.string.editphoto);

        setupAppBar();
    }

    /**
     * Builds a new filter group from scratch on each call, adding only the non-neutral values, in
     * a fixed order: exposure, contrast, sharpen, highlight/shadow, temperature, vignette, lookup
     * effect. Any exception is swallowed, and the view then keeps its previous filter.
     */
    public void applyFilters() {
        try {
            GPUImageTwoInputFilter lookupFilter;
            boolean edited = false;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            if (exposureValue != 6) {
                edited = true;
                // The exposure passed is 1 - (value - 6) * 0.1. Value 8 gives 2 - 1.2 = 0.8, and
                // value 4 gives 2 - 0.8 = 1.2, so higher slider values pass a lower exposure
                // number.
                float exposurePercent = (float) (exposureValue - 6);
                exposurePercent = 2.0f - ((exposurePercent * 0.1f) + 1.0f);
                GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
                exposureFilter.setExposure(exposurePercent);
                filterGroup.addFilter(exposureFilter);
            }
            if (contrastValue != 0) {
                edited = true;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                // Contrast is 1 + value * 0.1, so value 3 gives 1.3.
                contrastFilter.setContrast(((float) contrastValue) * 0.1f + 1.0f);
                filterGroup.addFilter(contrastFilter);
            }
            if (sharpenValue != 0) {
                edited = true;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                // Sharpness is value * 0.1, so value 5 gives 0.5.
                sharpenFilter.setSharpness(((float) sharpenValue) * 0.1f);
                filterGroup.addFilter(sharpenFilter);
            }
            // One highlight/shadow filter covers both values and is added when either is non-zero.
            // Highlights are 1 - 0.08 * h and shadows are 0.08 * s, so h = 5 gives 0.6 and s = 5
            // gives 0.4.
            if (!(highlightValue == 0 && shadowValue == 0)) {
                edited = true;
                float highlight = 1.0f - (0.08f * ((float) highlightValue));
                float shadow = 0.08f * ((float) shadowValue);
                GPUImageHighlightShadowFilter shadowFilter = new GPUImageHighlightShadowFilter();
                shadowFilter.setHighlights(highlight);
                shadowFilter.setShadows(shadow);
                filterGroup.addFilter(shadowFilter);
            }
            if (temperatureValue != 6) {
                edited = true;
                // The temperature step is 200 per unit below 6 and 400 per unit at or above 6,
                // around a base of 5000. Value 8 gives 5000 + 2 * 400 = 5800, and value 3 gives
                // 5000 - 3 * 200 = 4400.
                float temperaturePercent = 200.0f;
                if (temperatureValue >= 6) {
                    temperaturePercent = 400.0f;
                }
                temperaturePercent = 5000.0f + (((float) (temperatureValue - 6)) * temperaturePercent);
                GPUImageWhiteBalanceFilter temperatureFilter = new GPUImageWhiteBalanceFilter();
                temperatureFilter.setTemperature(temperaturePercent);
                filterGroup.addFilter(temperatureFilter);
            }
            if (vignetteValue != 0) {
                edited = true;
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // The vignette is centred at (0.5, 0.5) in black, starts at 0.3 and ends at 1 -
                // 0.01 * value, so value 10 ends at 0.9.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 1.0f - (0.01f * ((float) vignetteValue)));
                filterGroup.addFilter(vignetteFilter);
            }
            // The lookup image path comes from the thumbnail path by dropping "thumb_" and
            // changing "jpg" to "png". For example, "effects/thumb_x.jpg" becomes "effects/x.png",
            // loaded within 512 x 512.
            if (!this.effectName.contains("thumb_effect_00001")) {
                edited = true;
                lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapLoader.loadAsset(this, new int[]{512, 512}, this.effectName.replace("thumb_", "").replace("jpg", "png")));
                filterGroup.addFilter(lookupFilter);
            }
            if (edited) {
                gpuImage.setFilter(filterGroup);
                gpuImage.requestRender();
                return;
            }
            // With nothing to apply, a plain pass-through filter replaces the previous group so
            // earlier edits disappear.
            gpuImage.setFilter(new GPUImageFilter());
            gpuImage.requestRender();
        } catch (Exception e) {
        }
    }
    /**
     * Puts every panel and tone icon back to its unselected image. Callers then set their own
     * icon, so this must be called before that.
     */
    public void resetIcons(){
        effectsButton.setImageResource(R.drawable.ic_edit_effect);
        eraserButton.setImageResource(R.drawable.ic_erase);
        frameButton.setImageResource(R.drawable.ic_add_img);
        filterButton.setImageResource(R.drawable.ic_filter);
        adjustButton.setImageResource(R.drawable.ic_adjust);
        stickerButton.setImageResource(R.drawable.ic_menu_sticker);
        textButton.setImageResource(R.drawable.ic_menu_text);

        exposureButton.setImageResource(R.drawable.iceditlux);
        contrastButton.setImageResource(R.drawable.iceditcontrast);
        sharpenButton.setImageResource(R.drawable.iceditshapren);
        temperatureButton.setImageResource(R.drawable.iceditwarmth);
        highlightButton.setImageResource(R.drawable.icedithighlights);
        shadowButton.setImageResource(R.drawable.iceditshadow);
        vignetteButton.setImageResource(R.drawable.iceditvignette);
    }

    /**
     * Lists assets/frames and prefixes each name with the folder, so "a.png" becomes
     * "frames/a.png". assetNames and frameAdapter are shared with loadStickers, and the last
     * loader called owns the strip. If listing throws, assetNames keeps whatever it held before.
     */
    public void loadFrames() {
        try {
            this.assetNames = getAssets().list("frames");
            Log.e("loadFrame", "yes");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("loadFrame", "yes" + e);
        }
        if (this.assetNames != null) {
            List<String> framePaths = new ArrayList();
            for (String line : this.assetNames) {
                framePaths.add("frames/" + line);
            }
            this.assetNames = framePaths.toArray(new String[framePaths.size()]);
            this.frameAdapter = new ThumbnailAdapter(this.assetNames, this);
            this.mainRecycler.setAdapter(this.frameAdapter);
            Log.e("loadFrame", "yes last");
            setupFrameListener();
        }
    }

    /**
     * Builds the adjust slider: a 30 dp thumb and 13 tick marks spaced tickStep apart. tickStep =
     * (screenSize - 2 * thumbSize) / 12, so a 1080 px screen with a 90 px thumb gives 75 px.
     * sliderCenterX marks the middle tick, which the label position is measured from.
     */
    public final void setupSlider() {
        try {
            // The same small slider image is used for the scaled 30 dp thumb and, unscaled, for
            // every tick.
            Bitmap bitmapSlider = BitmapFactory.decodeResource(getResources(), R.drawable.slidersmall);
            this.thumbSize = DensityUtil.dp(this, 30.0f);
            this.sliderSeekBar.setThumb(new BitmapDrawable(getResources(), BitmapScaler.scale(bitmapSlider, this.thumbSize, this.thumbSize)));
            int tickSize = this.thumbSize / 3;
            int tickTop = this.thumbSize + tickSize;
            this.sliderCenterX = this.screenSize / 2;
            this.tickStep = (this.screenSize - (this.thumbSize * 2)) / 12;
            // The first tick is centred under the thumb's start position, and each later one moves
            // tickStep to the right. With a 90 px thumb, ticks are 30 px, sit 120 px down, and
            // start at left 75, then 150, and so on up to 975.
            int tickLeft = this.thumbSize - (tickSize / 2);
            for (int i = 0; i < 13; i++) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tickSize, tickSize);
                lp.setMargins(tickLeft, tickTop, 0, 0);
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(bitmapSlider);
                this.sliderLayout.addView(imageView);
                tickLeft += this.tickStep;
            }
            // Moves the seek bar to the end of the child list so it is drawn over the 13 tick
            // images added after it.
            this.sliderSeekBar.bringToFront();
            this.sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags move the label while dragging. The chosen value is stored
                    // and rendered only on release.
                    if (fromUser) {
                        updateSliderProgress(progress);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // On release the progress goes into the live value picked by editMode, the label
                // is placed once more, and the filters are rebuilt. With editMode 0 no value is
                // stored, but the filters are still rebuilt.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (editMode == 1) {
                        exposureValue = seekBar.getProgress();
                    } else if (editMode == 2) {
                        contrastValue = seekBar.getProgress();
                    } else if (editMode == 3) {
                        sharpenValue = seekBar.getProgress();
                    } else if (editMode == 4) {
                        highlightValue = seekBar.getProgress();
                    } else if (editMode == 5) {
                        shadowValue = seekBar.getProgress();
                    } else if (editMode == 6) {
                        temperatureValue = seekBar.getProgress();
                    } else if (editMode == 7) {
                        vignetteValue = seekBar.getProgress();
                    }
                    updateSliderProgress(seekBar.getProgress());
                    applyFilters();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Moves the seek bar and rewrites the label: exposure and temperature show progress - 6, so 3
     * shows "-3", and the other five show the raw progress. With editMode 0 the label text is left
     * as it was, but it still moves.
     */
    public void updateSliderProgress(int progress) {
        try {
            this.sliderSeekBar.setProgress(progress);
            if (this.editMode == 1 || this.editMode == 6) {
                this.sliderValueText.setText(String.valueOf(progress - 6));
            } else if (this.editMode == 2 || this.editMode == 3 || this.editMode == 4
                    || this.editMode == 5 || this.editMode == 7) {
                this.sliderValueText.setText(String.valueOf(progress));
            }
            // Keep the value label above the slider thumb
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.sliderValueText.getLayoutParams();
            // The label sits (progress - 6) * tickStep from the centre tick. With the numbers
            // above, progress 8 shifts it 150 px to the right of centre.
            lp.setMargins(this.sliderCenterX - this.thumbSize + (progress - 6) * this.tickStep, DensityUtil.dp(this, 5.0f), 0, 0);
            this.sliderValueText.setLayoutParams(lp);
        } catch (Exception e) {
        }
    }

    /**
     * An empty argument means keep that part as it is, so callers change only colour, only font or
     * only text. A non-empty colour must parse with Color.parseColor, and a non-empty font is an
     * asset path loaded with Typeface.createFromAsset.
     */
    public void applyTextStyle(String color, String font, String text) {
        if (!text.equals("")) {
            this.previewText.setText(text);
            this.editText.setText(text);
            this.textContent = text;
        }
        if (!color.equals("")) {
            this.previewText.setTextColor(Color.parseColor(color));
            this.colorValue = color;
        }
        if (!font.equals("")) {
            this.previewText.setTypeface(Typeface.createFromAsset(getAssets(), font));
            this.fontPath = font;
        }
    }

    /**
     * Does the same as loadFrames for the stickers folder: "b.png" becomes "stickers/b.png". It
     * also shares assetNames, frameAdapter and the thumbnail click listener.
     */
    public void loadStickers() {
        try {
            this.assetNames = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.assetNames != null) {
            List<String> stickerArray = new ArrayList();
            for (String line : this.assetNames) {
                stickerArray.add("stickers/" + line);
            }
            this.assetNames = stickerArray.toArray(new String[stickerArray.size()]);
            this.frameAdapter = new ThumbnailAdapter(this.assetNames, this);
            this.mainRecycler.setAdapter(this.frameAdapter);
            setupFrameListener();
        }
    }

    /**
     * Clears the edit flag on every sticker, so the next text confirm cannot update a sticker left
     * over from an earlier edit.
     */
    public final void clearStickerEditing() {
        for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
            try {
                if (this.photoLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) this.photoLayout.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Clears focusable on every sticker. Focusable works as the selected state: dispatchTouchEvent
     * acts on delete, flip, edit and resize icons only for a focusable sticker.
     */
    public final void clearStickerFocus() {
        for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
            try {
                if (this.photoLayout.getChildAt(i) instanceof StickerView) {
                    this.photoLayout.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Cycles the align tag through 1 (centre), 2 (left) and 3 (right), back to 1, updating the
     * preview gravity and icon. Tags are compared as Integer, so any other tag value leaves
     * everything unchanged.
     */
    public void cycleTextAlign() {
        if (this.alignButton.getTag().equals(1)) {
            this.previewText.setGravity(Gravity.LEFT);
            this.alignButton.setImageResource(R.drawable.icalignleft);
            this.alignButton.setTag(2);
        } else if (this.alignButton.getTag().equals(2)) {
            this.previewText.setGravity(Gravity.RIGHT);
            this.alignButton.setImageResource(R.drawable.icalignright);
            this.alignButton.setTag(3);
        } else if (this.alignButton.getTag().equals(3)) {
            this.previewText.setGravity(Gravity.CENTER);
            this.alignButton.setImageResource(R.drawable.iccentertextalignment);
            this.alignButton.setTag(1);
        }
    }

    /**
     * Decodes the drawables named prefix followed by 1..count, looked up by name in this package,
     * and gives the list to drawView. A non-empty fix appends fix1 and fix2, so ("b", 2, "white")
     * loads b1, b2, fix1 and fix2.
     */
    public final void loadBitmaps(String prefix, int count, String fix) {
        int i;
        this.bitmaps.clear();
        this.bitmaps = new ArrayList();
        for (i = 0; i < count; i++) {
            this.bitmaps.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(prefix + String.valueOf(i + 1), "drawable", getPackageName())));
            Log.e("brushBitmaps.add for 1 = ", prefix + String.valueOf(i + 1));
        }
        if (!fix.equals("")) {
            for (i = 0; i < 2; i++) {
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("fix" + String.valueOf(i + 1), "drawable", getPackageName())));
                Log.e("brushBitmaps.add for 2 = ", prefix + String.valueOf(i + 1));
            }
        }
        this.drawView.setBrushBitmaps(this.bitmaps);
    }

    /**
     * Sets the toolbar title to the name of the value the slider edits. editMode 0 leaves the
     * title unchanged, and any error is swallowed.
     */
    public void updateSliderLabel() {
        try {
            if (this.editMode == 1) {
                this.titleText.setText(getResources().getString(R.string.editexposure));
            } else if (this.editMode == 2) {
                this.titleText.setText(getResources().getString(R.string.editcontrast));
            } else if (this.editMode == 3) {
                this.titleText.setText(getResources().getString(R.string.editsharpen));
            } else if (this.editMode == 4) {
                this.titleText.setText(getResources().getString(R.string.edithightlightsave));
            } else if (this.editMode == 5) {
                this.titleText.setText(getResources().getString(R.string.editshadowsave));
            } else if (this.editMode == 6) {
                this.titleText.setText(getResources().getString(R.string.edittemperature));
            } else if (this.editMode == 7) {
                this.titleText.setText(getResources().getString(R.string.editvignette));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
    }

    /**
     * Switches the circle tag between 0 and 1. Tag 1 gives the preview a white shadow with radius
     * 1.6 and offset (4, 4), and tag 0 removes it.
     */
    public void toggleTextCircle() {
        if (this.circleButton.getTag().equals(0)) {
            this.circleButton.setImageResource(R.drawable.iccirclepressed);
            this.circleButton.setTag(1);
            this.previewText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
        } else if (this.circleButton.getTag().equals(1)) {
            this.circleButton.setTag(0);
            this.circleButton.setImageResource(R.drawable.iccircle);
            this.previewText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
        }
    }

    public final void setupFrameListener() {
        // Thumbnail clicks are ignored while the text, blur or adjust panel is visible.
        this.frameAdapter.setOnThumbnailClickListener(new ThumbnailAdapter.OnThumbnailClickListener() {
            public void onThumbnailClick(View view, String assetPath) {
                if (textLayout.getVisibility() == View.GONE &&
                        blurLayout.getVisibility() == View.GONE &&
                        changeLayout.getVisibility() == View.GONE) {
                    // The substring tests run in order, so any path with "st" in it, which
                    // includes every path built by loadStickers, goes to addEmojiSticker before
                    // the "text_" and "emoji_" tests are reached.
                    if (assetPath.contains("frame_")) {
                        showFrame(assetPath);
                    } else if (assetPath.contains("st")) {
                        addEmojiSticker(assetPath);
                    } else if (assetPath.contains("text_")) {
                        addTextWatermark(assetPath);
                    } else if (assetPath.contains("emoji_")) {
                        addEmojiSticker(assetPath);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sticker hit-testing runs before normal dispatch and only while no text, blur or adjust
        // panel is visible. The event is always passed on afterwards.
        if (textLayout.getVisibility() == View.GONE &&
                blurLayout.getVisibility() == View.GONE &&
                changeLayout.getVisibility() == View.GONE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touched = false;
                // Event coordinates are made relative to photoLayout's on-screen position, so they
                // can be compared with each sticker's own geometry.
                int x = (int) event.getX() - StickerPositionUtils.getLocationX(photoLayout);
                int y = (int) event.getY() - StickerPositionUtils.getLocationY(photoLayout);
                // Topmost sticker first
                for (int i = photoLayout.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (!(photoLayout.getChildAt(i) instanceof StickerView)) {
                            continue;
                        }
                        StickerView stickerView = (StickerView) photoLayout.getChildAt(i);
                        float touchPointX = x;
                        float touchPointY = y;
                        // The delete and flip icons count only on the selected sticker. The touch
                        // is marked as handled and the search stops, and the sticker view acts on
                        // the touch itself.
                        if (stickerView.isOnDeleteIcon(touchPointX, touchPointY) && stickerView.isFocusable()
                                || stickerView.isOnFlipIcon(touchPointX, touchPointY) && stickerView.isFocusable()) {
                            touched = true;
                            break;
                        }
                        // On the selected sticker's edit icon, an emoji sticker (empty text) swaps
                        // the strip to a colour list. A text sticker opens the text panel loaded
                        // with its own settings. There is no break after this, so the resize and
                        // body checks below still run for this sticker.
                        if (stickerView.isOnEditIcon(touchPointX, touchPointY) && stickerView.isFocusable()) {
                            touched = true;
                            if (stickerView.getText().equals("")) {
                                stickerColorAdapter = new StickerAdapter(colorPalette, this, mainRecycler.getHeight());
                                mainRecycler.setAdapter(stickerColorAdapter);
                                stickerColorAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
                                    @Override
                                    public void onStickerClick(View view, String color) {
                                        // A colour pick tints only the first sticker that is both
                                        // selected and colourable, then returns.
                                        for (int index = 0; index < photoLayout.getChildCount(); index++) {
                                            try {
                                                if (photoLayout.getChildAt(index) instanceof StickerView
                                                        && ((StickerView) photoLayout.getChildAt(index)).isFocusable()
                                                        && ((StickerView) photoLayout.getChildAt(index)).isColorable()) {
                                                    ((StickerView) photoLayout.getChildAt(index)).applyColor(Color.parseColor(color));
                                                    return;
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            } else {
                                titleText.setText(getResources().getString(R.string.edittext));
                                activeMode = 1;
                                stickerView.setEdit(true);
                                cropMenuItem.setIcon(doneIcon);
                                textLayout.setVisibility(View.VISIBLE);
                                textRecycler.setVisibility(View.GONE);
                                editText.setVisibility(View.VISIBLE);
                                // Copies the sticker's align and circle state onto the buttons'
                                // tags. Tags 1, 2 and 3 map to centre, left and right gravity, and
                                // circle tag 1 turns the shadow on.
                                alignButton.setTag(stickerView.getAlign());
                                editText.requestFocus();
                                if (alignButton.getTag().equals(1)) {
                                    previewText.setGravity(Gravity.CENTER);
                                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                                } else if (alignButton.getTag().equals(2)) {
                                    previewText.setGravity(Gravity.LEFT);
                                    alignButton.setImageResource(R.drawable.icalignleft);
                                } else if (alignButton.getTag().equals(3)) {
                                    previewText.setGravity(Gravity.RIGHT);
                                    alignButton.setImageResource(R.drawable.icalignright);
                                }
                                circleButton.setTag(stickerView.getCircle());
                                if (circleButton.getTag().equals(0)) {
                                    circleButton.setImageResource(R.drawable.iccircle);
                                    previewText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                } else if (circleButton.getTag().equals(1)) {
                                    circleButton.setImageResource(R.drawable.iccirclepressed);
                                    previewText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                }
                                applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                        // Resize-icon touches on the selected sticker are marked as handled and
                        // left to the sticker view.
                        if (stickerView.isOnResizeIcon(touchPointX, touchPointY) && stickerView.isFocusable()) {
                            touched = true;
                            break;
                        }
                        // A touch outside this sticker's content moves on to the next sticker
                        // below it.
                        if (!stickerView.getContentRect().contains(touchPointX, touchPointY)) {
                            continue;
                        }
                        touched = true;
                        // Selecting a sticker clears every other selection first and raises it to
                        // the top, so a single sticker shows its icons at a time.
                        if (!stickerView.isFocusable()) {
                            clearStickerFocus();
                            stickerView.setFocusable(true);
                            stickerView.bringToFront();
                        }
                        // A second tap within 300 ms opens a text sticker for editing
                        if (longPress) {
                            try {
                                // Within 300 ms of the previous tap a text sticker opens for
                                // editing, using the same steps as its edit icon. An emoji sticker
                                // only resets the double-tap state.
                                if (System.currentTimeMillis() - lastTapTime <= 300L) {
                                    longPress = false;
                                    if (!stickerView.getText().equals("")) {
                                        titleText.setText(getResources().getString(R.string.edittext));
                                        activeMode = 1;
                                        stickerView.setEdit(true);
                                        cropMenuItem.setIcon(doneIcon);
                                        textLayout.setVisibility(View.VISIBLE);
                                        textRecycler.setVisibility(View.GONE);
                                        editText.setVisibility(View.VISIBLE);
                                        alignButton.setTag(stickerView.getAlign());
                                        editText.requestFocus();
                                        if (alignButton.getTag().equals(1)) {
                                            previewText.setGravity(Gravity.CENTER);
                                            alignButton.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (alignButton.getTag().equals(2)) {
                                            previewText.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else if (alignButton.getTag().equals(3)) {
                                            previewText.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                        circleButton.setTag(stickerView.getCircle());
                                        if (circleButton.getTag().equals(0)) {
                                            circleButton.setImageResource(R.drawable.iccircle);
                                            previewText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                        } else if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iccirclepressed);
                                            previewText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                        }
                                        applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                    break;
                                }
                            } catch (Exception e2) {
                                Log.i("Photos to Collage", e2.getMessage());
                                continue;
                            }
                        }
                        // A first tap, or one too late to be a double tap, starts a new double-tap
                        // window from now.
                        longPress = true;
                        lastTapTime = System.currentTimeMillis();
                        break;
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The rectangle covers the full width at the strip's top and height. A release
                // that did not hit a sticker clears all selections, except while the colour list
                // is shown and the release falls inside that strip, so picking a colour keeps the
                // sticker selected.
                Rect rect = new Rect(0, mainRecycler.getTop(), screenSize, mainRecycler.getTop() + mainRecycler.getHeight());
                if (!touched && (mainRecycler.getAdapter() != stickerColorAdapter
                        || !rect.contains((int) event.getX(), (int) event.getY()))) {
                    clearStickerFocus();
                }
            }
        }
        try {
            // An exception thrown by normal dispatch makes the event count as unhandled.
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds a sticker from an image asset with the longer side scaled to half of screenSize. With
     * 1080, a 720 x 360 asset becomes 540 x 270 and a 360 x 720 asset becomes 270 x 540. The tag
     * keeps the asset path.
     */
    public void addTextWatermark(String assetPath) {
        StickerView stickerView = new StickerView(EditActivity.this, true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        this.photoLayout.addView(stickerView, lp);
        Bitmap loadAsset = BitmapLoader.loadAsset(this, new int[]{720, 720}, assetPath.replace("thumb_", ""));
        if (loadAsset.getWidth() >= loadAsset.getHeight()) {
            loadAsset = BitmapScaler.scale(loadAsset, this.screenSize / 2, (this.screenSize / 2) * loadAsset.getHeight() / loadAsset.getWidth());
        } else {
            loadAsset = BitmapScaler.scale(loadAsset, ((this.screenSize / 2) * loadAsset.getWidth()) / loadAsset.getHeight(), this.screenSize / 2);
        }
        stickerView.setWaterMark(loadAsset, true);
        stickerView.setTag(assetPath);
    }

    public void showFrame(String assetPath) {
        // This one frame path clears the overlay. Any other frame path is loaded within 1440 x
        // 1440, with "thumb_" dropped from the name.
        if (assetPath.equals("frames/frame_00000.png")) {
            this.frameImage.setImageBitmap(null);
        } else {
            this.frameImage.setImageBitmap(BitmapLoader.loadAsset(this, new int[]{1440, 1440}, assetPath.replace("thumb_", "")));
        }
    }

    /**
     * Sizes and tags the image the same way as addTextWatermark, but builds the StickerView with
     * false as its second argument.
     */
    public void addEmojiSticker(String assetPath) {
        StickerView stickerView = new StickerView(this, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        this.photoLayout.addView(stickerView, lp);
        Bitmap loadAsset = BitmapLoader.loadAsset(this, new int[]{720, 720}, assetPath.replace("thumb_", ""));
        if (loadAsset.getWidth() >= loadAsset.getHeight()) {
            loadAsset = BitmapScaler.scale(loadAsset, this.screenSize / 2, (this.screenSize / 2) * loadAsset.getHeight() / loadAsset.getWidth());
        } else {
            loadAsset = BitmapScaler.scale(loadAsset, ((this.screenSize / 2) * loadAsset.getWidth()) / loadAsset.getHeight(), this.screenSize / 2);
        }
        stickerView.setWaterMark(loadAsset, true);
        stickerView.setTag(assetPath);
    }

    /**
     * Gives the container whose id equals currentId the main colour and every other container the
     * transparent colour. currentId must be an imgLay id, not an img id.
     */
    public void highlightSelection(int currentId) {
        int i = 0;
        while (i < this.imageLayouts.length) {
            this.imageLayouts[i].setBackgroundColor(getResources().getColor(this.imageLayouts[i].getId() == currentId ? R.color.maincolor : R.color.trans));
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case highlights its own container, then loadBitmaps decodes that letter's numbered
        // brush images; passing "white" also adds the two fix images. Cases img1 to img9 then give
        // drawView a second list built from the same numbered images, and the other cases only
        // reassign the field.
        switch (v.getId()) {
            case R.id.img1 :
                this.bitmaps = new ArrayList();
                highlightSelection(R.id.imgLay1);
                loadBitmaps("a", 2, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.a1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.a2));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img2 :
                highlightSelection(R.id.imgLay2);
                loadBitmaps("b", 2, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.b1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.b2));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img3 :
                highlightSelection(R.id.imgLay3);
                loadBitmaps("c", 1, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.c1));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img4 :
                highlightSelection(R.id.imgLay4);
                loadBitmaps("d", 2, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d2));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img5 :
                highlightSelection(R.id.imgLay5);
                loadBitmaps("e", 2, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.e1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.e2));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img6 :
                highlightSelection(R.id.imgLay6);
                loadBitmaps("f", 1, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.f1));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img7 :
                highlightSelection(R.id.imgLay7);
                loadBitmaps("g", 1, "white");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.g1));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img8 :
                highlightSelection(R.id.imgLay8);
                loadBitmaps("h", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.h1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.h2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.h3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.h4));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img9 :
                highlightSelection(R.id.imgLay9);
                loadBitmaps("i", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.i1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.i2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.i3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.i4));
                this.drawView.setBrushBitmaps(this.bitmaps);
                return;
            case R.id.img10 :
                highlightSelection(R.id.imgLay10);
                loadBitmaps("j", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.j1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.j2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.j3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.j4));
                return;
            case R.id.img11 :
                highlightSelection(R.id.imgLay11);
                loadBitmaps("k", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.k1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.k2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.k3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.k4));
                return;
            case R.id.img12 :
                highlightSelection(R.id.imgLay12);
                loadBitmaps("l", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.l1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.l2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.l3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.l4));
                return;
            case R.id.img13 :
                highlightSelection(R.id.imgLay13);
                loadBitmaps("m", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.m1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.m2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.m3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.m4));
                return;
            case R.id.img14 :
                highlightSelection(R.id.imgLay14);
                loadBitmaps("n", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.n1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.n2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.n3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.n4));
                return;
            case R.id.img15 :
                highlightSelection(R.id.imgLay15);
                loadBitmaps("o", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.o1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.o2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.o3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.o4));
                return;
            case R.id.img16 :
                highlightSelection(R.id.imgLay16);
                loadBitmaps("p", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.p1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.p2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.p3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.p4));
                return;
            case R.id.img17 :
                highlightSelection(R.id.imgLay17);
                loadBitmaps("q", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.q1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.q2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.q3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.q4));
                return;
            case R.id.img18 :
                highlightSelection(R.id.imgLay18);
                loadBitmaps("r", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.r1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.r2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.r3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.r4));
                return;
            case R.id.img19 :
                highlightSelection(R.id.imgLay19);
                loadBitmaps("t", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.t1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.t2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.t3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.t4));
                return;
            case R.id.img20 :
                highlightSelection(R.id.imgLay20);
                loadBitmaps("u", 4, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.u1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.u2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.u3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.u4));
                return;
            case R.id.img21 :
                highlightSelection(R.id.imgLay21);
                loadBitmaps("v", 5, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.v1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.v2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.v3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.v4));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.v5));
                return;
            case R.id.img22 :
                highlightSelection(R.id.imgLay22);
                loadBitmaps("w", 5, "");
                this.bitmaps = new ArrayList();
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.w1));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.w2));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.w3));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.w4));
                this.bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.w5));
                return;
            default :
                return;
        }
    }

    /**
     * Confirm closes the editor without saving and cancel only dismisses the dialog. The window
     * background is made transparent so the inflated layout draws its own shape.
     */
    public void showExitDialog() {
        final View alertLayout = LayoutInflater.from(this).inflate(R.layout.exit_alert_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        Button cancelButton =    alertLayout.findViewById(R.id.cancel_button);
        Button confirmButton =    alertLayout.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }




    /**
     * Relists the fonts folder on each call and prefixes the names in place, so the prefix is
     * never doubled. A font click changes only the preview font.
     */
    public void loadFonts() {
        try {
            this.fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.fontNames != null) {
            for (int i = 0; i < this.fontNames.length; i++) {
                this.fontNames[i] = "fonts/" + this.fontNames[i];
            }
            FontAdapter fontAdapter = new FontAdapter(this.fontNames, this);
            this.textRecycler.setAdapter(fontAdapter);
            fontAdapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
                public void onFontClick(View fontView, String fontPath) {
                    applyTextStyle("", fontPath, "");
                }
            });
        }
    }
    /**
     * Captures the image on the UI thread and writes it off it, then opens SaveActivity with the
     * path. savedPath is null when the folder could not be created or the file not written; then
     * a toast says so and the editor stays.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        /**
         * Captured in onPreExecute on the UI thread, because captureBitmap draws views.
         * doInBackground then only compresses and writes it.
         */
        public Bitmap resultBitmap;

        @Override
        public String doInBackground(Void... voids) {
            // The result is also stored in savedPath, which onPostExecute reads in place of its
            // argument; both hold the same value.
            savedPath= saveBitmap(resultBitmap);
            return savedPath;
        }

        @Override
        public void onPostExecute(String s) {
            EditActivity.this.progressDialog.dismiss();
            if (savedPath == null) {
                Toast.makeText(EditActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            saveIntent = new Intent(EditActivity.this, SaveActivity.class);
            saveIntent.putExtra("path", savedPath);
            try {
                // When the shared flag is "true", it is set to "false" and setFlagAfterDelay is
                // called. A loaded interstitial is shown, and SaveActivity opens only from the
                // listener's onAdClosed, which also requests the next ad. If no ad is loaded, or
                // the flag is not "true", SaveActivity opens at once. Any exception is logged, and
                // SaveActivity may then not open.
                if (globalClass.getFlag().equals("true")) {
                    globalClass.setFlag("false");
                    globalClass.setFlagAfterDelay();
                    if (globalClass.interstitialAd.isLoaded()) {
                        globalClass.interstitialAd.show();
                    } else {
                        startActivity(saveIntent);
                    }
                } else {
                    startActivity(saveIntent);
                }
                globalClass.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRe = new AdRequest.Builder().build();
                        globalClass.interstitialAd.loadAd(adRe);
                        startActivity(saveIntent);
                    }
                });
            } catch (Exception e) {
                Log.e("catches", "" + e);
            }
        }

        @Override
        public void onPreExecute() {
            // The spinner stays up until onPostExecute dismisses it, on both success and failure.
            EditActivity.this.loading = true;
            EditActivity.this.progressDialog = new ProgressDialog(EditActivity.this);
            EditActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            EditActivity.this.progressDialog.setTitle("Image Saving");
            EditActivity.this.progressDialog.setMessage("Processing....");
            EditActivity.this.progressDialog.show();
            resultBitmap = captureBitmap();
        }
    }

    /**
     * Writes the bitmap as PNG at quality 100. On a write error the path is null, as when the
     * folder cannot be created.
     */
    public String saveBitmap(Bitmap bm) {
        // Returns the absolute path string of the written PNG. It returns null when the folder is
        // missing and cannot be made, or when opening or closing the stream fails.
        File imgFile = createOutputFile();
        if (imgFile == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fOut=new FileOutputStream(imgFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e2) {
            Log.e("save2", "Error accessing file: " + e2.getMessage());
            return null;
        }
        return imgFile.toString();
    }

    /**
     * The file name has millisecond resolution, so each save gets its own name.
     */
    public final File createOutputFile() {
        // The folder is named by the sav_name string under the external storage root. The file
        // name is "Text-" plus the day, month, year, hours, minutes, seconds and milliseconds,
        // then ".png".
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.sav_name));
        if (dir.exists() || dir.mkdirs()) {
            return new File(dir.getPath() + File.separator + "Text-" + new SimpleDateFormat("ddMMyyyy_HHmmssSSS").format(new Date()) + ".png");
        }
        return null;
    }

    /**
     * Draws photoLayout's children into a bitmap the size of that layout, then draws the filtered
     * photo from GPUImage, stretched to the same size without smoothing, underneath it. Stickers,
     * frame and drawing therefore end up over the filtered photo.
     */
    public Bitmap captureBitmap() {
        try {
            this.photoLayout.destroyDrawingCache();
            Bitmap bm = Bitmap.createBitmap(this.photoLayout.getWidth(), this.photoLayout.getHeight(), Bitmap.Config.ARGB_8888);
            this.photoLayout.draw(new Canvas(bm));
            this.photoLayout.destroyDrawingCache();
            Bitmap bmOverlay = Bitmap.createScaledBitmap(this.gpuImage.getGPUImage().getBitmapWithFilterApplied(), bm.getWidth(), bm.getHeight(), false);
            Bitmap comboBitmap = Bitmap.createBitmap(bmOverlay.getWidth(), bmOverlay.getHeight(), bmOverlay.getConfig());
            Canvas comboImage = new Canvas(comboBitmap);
            comboImage.drawBitmap(bmOverlay, new Matrix(), null);
            comboImage.drawBitmap(bm, 0.0f, 0.0f, null);
            return comboBitmap;
        } catch (Throwable e) {
            // On any failure the drawing cache is cleared before the error is rethrown to the
            // caller.
            this.photoLayout.destroyDrawingCache();
            throw e;
        }
    }

    /**
     * Keeps only names containing "thumb_" and prefixes them with the folder. The adapter is built
     * in a one-shot layout callback, because EffectAdapter needs the strip's height, which exists
     * only after layout. The API check picks the listener-removal method available on older
     * versions.
     */
    public void loadEffects() {
        try {
            assetNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> effectArray = new ArrayList<>();
            for (String line : assetNames) {
                if (line.contains("thumb_")) {
                    effectArray.add("effects/" + line);
                }
            }
            assetNames = effectArray.toArray(new String[effectArray.size()]);
            mainRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mainRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    effectAdapter = new EffectAdapter(assetNames, EditActivity.this, mainRecycler.getHeight());
                    mainRecycler.setAdapter(effectAdapter);
                    setupEffectListener();
                }
            });
        }
    }

    /**
     * Accepts only paths containing "thumb_effect_" and only while no panel is open. Since
     * applyFilters rebuilds everything, changing the effect keeps the current tone values.
     */
    public void setupEffectListener() {
        effectAdapter.setOnEffectClickListener(new EffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(View view, String path) {
                if (textLayout.getVisibility() == View.GONE &&
                        blurLayout.getVisibility() == View.GONE &&
                        changeLayout.getVisibility() == View.GONE &&
                        path.contains("thumb_effect_")) {
                    effectName = path;
                    applyFilters();
                }
            }
        });
    }

}
