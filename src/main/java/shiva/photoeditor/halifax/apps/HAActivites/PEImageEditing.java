/*
 * Builds the composing screen of the editor. A backdrop is shown through imageView and
 * canvasLayout: a bundled drawable, a picked or camera photo, or a solid colour. erasedImageView
 * shows EditorState.editedBitmap with pinch zoom, and stickers or rendered text are added to
 * canvasLayout on top. onCreate must run initViews, then initDisplay, then setClickListeners,
 * because the last two use the views the first one finds. The toolbar taps in onClick and the text
 * dialog's own listeners all feed overlayViews, selectedSticker and currentBitmap. The done item
 * flattens canvasLayout into EditorState.editedBitmap and opens PEEffect, while back opens
 * PESmooth, and both pass on EditorState.sourceUri.
 */
package shiva.photoeditor.halifax.apps.HAActivites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import shiva.photoeditor.halifax.apps.AppActions;
import shiva.photoeditor.halifax.apps.R;
import unnamed.ColorChangeListener;
import unnamed.ColorConfirmListener;
import unnamed.ColorPickerDialog;
import unnamed.ColorPickerTheme;
import unnamed.EditorState;
import unnamed.FontAdapter;
import unnamed.ImageUtils;
import unnamed.PatternThumbAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerView;
import unnamed.TextFont;
import unnamed.TouchZoomListener;

/**
 * One onClick switch serves every view registered in setClickListeners: the tool buttons, the nine
 * backdrop buttons and canvasLayout itself. The text and sticker dialogs use anonymous listeners
 * instead, so their ids never reach that switch.
 */
public class PEImageEditing extends AppCompatActivity implements OnClickListener {
    /**
     * Replaced on every captureView call and returned from it, so it always holds the latest
     * capture. It is static only because captureView is static.
     */
    public static Bitmap captureBitmap = null;
    /**
     * Wraps captureBitmap and is replaced together with it in both branches of captureView.
     */
    private static Canvas captureCanvas = null;
    /**
     * Assigned in initViews and then handed to setSupportActionBar in initDisplay, so initViews
     * has to come first.
     */
    static Toolbar toolbar;
    /**
     * Holds the trimmed bitmap of the last text saved from the text dialog, just before it is
     * turned into a sticker.
     */
    public static Bitmap resultBitmap;
    TextView addTextTitle, addTextView;
    private TextView addColorLabel, alignLabel;
    TextView backgroundLabel;
    private LinearLayout addTextLayout, sizeLayout, colorLayout, patternLayout, styleLayout, blurLayout;
    private RadioButton noneBlurRadio, innerBlurRadio, normalBlurRadio, outerBlurRadio, solidBlurRadio;
    private RadioGroup blurRadioGroup;
    /**
     * Backdrop bitmap last shown in imageView. loadBackground and onActivityResult replace it,
     * while a confirmed solid colour clears imageView but leaves this field as it was.
     */
    private Bitmap currentBitmap;
    private ImageView backImage, saveImage;
    private RelativeLayout addTextPanel, sizePanel, blurPanel, patternPanel, stylePanel;
    private RelativeLayout canvasLayout, mainLayout;
    /**
     * Together with maxWidth, this is set once in initDisplay and used only as the bounds given to
     * ImageUtils.fitBitmap for imported photos.
     */
    private int maxHeight;
    private int maxWidth;
    private TextView patternDoneView,blurDoneView, textDoneView, fontStyleDoneView, mainTextView, navTextView;
    private ImageView cameraButton, galleryButton, imageView, erasedImageView, stickerButton, textButton;
    private SeekBar textSizeSeekBar;
    /**
     * Only written, in the colour confirm listener, where it keeps the last backdrop colour
     * chosen.
     */
    private int backgroundColor;
    private ImageView backgroundButton, colorButton, addTextIcon, addTextDoneIcon;
    private HorizontalScrollView backMenuScroll;
    /**
     * No shown code changes these from zero, so every updateText call passes a zero shadow radius
     * and zero offsets.
     */
    private float shadowDx = 0.0f, shadowDy = 0.0f, shadowRadius = 0.0f;
    TextView camLabel, colorPickLabel, galleryLabel, patternPanelTitle, sizeLabel, stickerLabel, textLabel;
    private TextView fontStylePanelTitle, patternLabel, sizePanelTitle, styleLabel;
    private EditText textInput;
    private StickerAdapter stickerAdapter;
    private GridView patternGrid, fontStyleGrid;
    private Dialog textDialog;
    /**
     * Last text confirmed in the add-text panel. The colour, font and pattern handlers pass it
     * back to updateText, which re-sets the text along with the shadow.
     */
    private String textContent = "";
    /**
     * Opaque black, used as the text shadow colour.
     */
    private int shadowColor = Color.BLACK, textSize = 0;
    /**
     * The temporary file the camera writes into. launchCamera creates it and turns it into
     * cameraUri.
     */
    private File cameraFile = null;
    /**
     * Wired in setClickListeners. In onClick, ids p1 to p9 load drawables bg1 to bg9 through
     * loadBackground.
     */
    private Button backgroundButton1, backgroundButton2, backgroundButton3, backgroundButton4, backgroundButton5, backgroundButton6, backgroundButton7, backgroundButton8, backgroundButton9;
    /**
     * The drawable id picked in the sticker grid, kept after it is passed to addStickerResource.
     */
    private int selectedStickerRes;
    /**
     * A new list is made each time showStickerDialog opens. Each tab clears it and refills it with
     * one set, so grid positions always index the set loaded last.
     */
    private ArrayList<Integer> stickerResIds;
    /**
     * Null until the first sticker is added. Afterwards it is the one sticker with edit mode on,
     * kept by selectSticker and each sticker's onSelect callback.
     */
    private StickerView selectedSticker;
    /**
     * Asset names of the 19 fonts in the font grid. The grid position i loads fontFiles[i], so
     * FontAdapter's order must match this array.
     */
    private String[] fontFiles = {
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.TTF",
            "font5.ttf",
            "font6.TTF",
            "font7.ttf",
            "font8.ttf",
            "font9.ttf",
            "font10.TTF",
            "font11.ttf",
            "font12.ttf",
            "font14.TTF",
            "font16.TTF",
            "font17.ttf",
            "font18.ttf",
            "font19.ttf",
            "font20.ttf",
            "font21.ttf",
    };
    /**
     * Starts true. Only the imgbackground case in onClick flips it, and it picks whether that tap
     * shows or hides backMenuScroll.
     */
    private boolean menuHidden = true;
    /**
     * Holds the stickers in stacking order, oldest first. onRemove takes entries out, and
     * onBringToFront moves one to the end.
     */
    private ArrayList<View> overlayViews;
    /**
     * Runs parallel to thumbPatternIds, and both hold 11 entries. A tap at position p in
     * patternGrid shows thumbPatternIds[p] and tiles patternIds[p], so the two arrays must stay
     * the same length and order.
     */
    private int[] patternIds = {
            R.drawable.icon_top_enable, R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03,
            R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06, R.drawable.pattern_07,
            R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10};

    /**
     * File Uri of cameraFile, given to the camera as EXTRA_OUTPUT. onActivityResult reads the
     * photo from here for request 9062 instead of from the returned intent.
     */
    private Uri cameraUri;
    /**
     * The typeface last chosen in the font grid. It is applied to mainTextView right away and also
     * kept here.
     */
    private Typeface fontTypeface;
    /**
     * Thumbnails shown by PatternThumbAdapter. Index p pairs with patternIds[p].
     */
    private int[] thumbPatternIds = {
            R.drawable.done, R.drawable.thumb_pattern_01, R.drawable.thumb_pattern_02,
            R.drawable.thumb_pattern_03, R.drawable.thumb_pattern_04, R.drawable.thumb_pattern_05,
            R.drawable.thumb_pattern_06, R.drawable.thumb_pattern_07, R.drawable.thumb_pattern_08,
            R.drawable.thumb_pattern_09, R.drawable.thumb_pattern_10};

    /**
     * Builds a sticker from a drawable id, makes it fill canvasLayout, adds it to the end of
     * overlayViews and puts it in edit mode. Its wiring is the same as addStickerBitmap, which
     * takes a bitmap instead.
     */
    private void addStickerResource(int resId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                // Removing it from both the list and the layout keeps overlayViews in step with
                // the stickers on screen.
                overlayViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView s) {
                // Java evaluates add's index before remove runs, so the old size minus one is
                // used. Example: with [a, b, c, d] and s = b, the index is 3, the list becomes [a,
                // c, d], and add(3, b) gives [a, c, d, b]. Only overlayViews is reordered here;
                // canvasLayout's child order is left as it is.
                int idx = overlayViews.indexOf(s);
                if (idx != overlayViews.size() - 1) {
                    overlayViews.add(overlayViews.size() - 1, overlayViews.remove(idx));
                }
            }

            @Override
            public void onSelect(StickerView selected) {
                // By the time any sticker reports a selection, selectSticker has already set
                // selectedSticker, so this dereference meets a sticker added earlier.
                selectedSticker.setInEdit(false);
                selectedSticker = selected;
                selectedSticker.setInEdit(true);
            }
        });
        // Every sticker view is as large as canvasLayout and sits at its origin.
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayViews.add(sticker);
        // Turns off edit mode on the previously selected sticker, so only the new one is being
        // edited.
        selectSticker(sticker);
    }

    /**
     * Same wiring as addStickerResource, but the sticker shows a given bitmap. It is used for the
     * text rendered in the text dialog.
     */
    private void addStickerBitmap(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                overlayViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView s) {
                int idx = overlayViews.indexOf(s);
                if (idx != overlayViews.size() - 1) {
                    overlayViews.add(overlayViews.size() - 1, overlayViews.remove(idx));
                }
            }

            @Override
            public void onSelect(StickerView selected) {
                selectedSticker.setInEdit(false);
                selectedSticker = selected;
                selectedSticker.setInEdit(true);
            }
        });
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Sets the text and its shadow in one call. The colour, font and pattern handlers call it
     * after changing the paint so the view redraws with the stored text.
     */
    private void updateText(String s, float shadowRadius, float shadowDx, float shadowDy) {
        mainTextView.setText(s);
        mainTextView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    /**
     * Routes every listed view to this activity's onClick. It must run after initViews, because
     * every field here is assigned there.
     */
    private void setClickListeners() {
        colorButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        backgroundButton1.setOnClickListener(this);
        backgroundButton2.setOnClickListener(this);
        backgroundButton3.setOnClickListener(this);
        backgroundButton4.setOnClickListener(this);
        backgroundButton5.setOnClickListener(this);
        backgroundButton6.setOnClickListener(this);
        backgroundButton7.setOnClickListener(this);
        backgroundButton8.setOnClickListener(this);
        backgroundButton9.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        canvasLayout.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
    }

    /**
     * The blur radius scales with the text: a text size of 60 px gives a 6 px blur. The view is
     * switched to a software layer because mask filters are drawn in software rendering.
     */
    private void applyBlur(TextView t, BlurMaskFilter.Blur blurStyle) {
        BlurMaskFilter filter = new BlurMaskFilter(t.getTextSize() / 10.0f, blurStyle);
        t.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        t.getPaint().setMaskFilter(filter);
    }

    /**
     * Binds the activity's own layout views, creates overlayViews and styles the labels.
     * applyFonts has to come last because it uses the labels found above.
     */
    private void initViews() {
        canvasLayout = findViewById(R.id.rel);
        mainLayout = findViewById(R.id.main_rel);
        colorButton = findViewById(R.id.colorback);
        cameraButton = findViewById(R.id.cam1);
        galleryButton = findViewById(R.id.gal1);
        imageView = findViewById(R.id.image);
        erasedImageView = findViewById(R.id.erased_image);
        toolbar = findViewById(R.id.toolbar_addbg);
        backgroundButton1 = findViewById(R.id.p1);
        backgroundButton2 = findViewById(R.id.p2);
        backgroundButton3 = findViewById(R.id.p3);
        backgroundButton4 = findViewById(R.id.p4);
        backgroundButton5 = findViewById(R.id.p5);
        backgroundButton6 = findViewById(R.id.p6);
        backgroundButton7 = findViewById(R.id.p7);
        backgroundButton8 = findViewById(R.id.p8);
        backgroundButton9 = findViewById(R.id.p9);
        stickerButton = findViewById(R.id.imgSticker);
        backgroundButton = findViewById(R.id.imgbackground);
        textButton = findViewById(R.id.imgText);
        backgroundLabel = findViewById(R.id.txtbg);
        camLabel = findViewById(R.id.txtcam);
        colorPickLabel = findViewById(R.id.txtcolorpick);
        galleryLabel = findViewById(R.id.txtgal);
        stickerLabel = findViewById(R.id.txtsticker);
        textLabel = findViewById(R.id.txtText);
        backMenuScroll = findViewById(R.id.hsBackMenus);
        // Created here so the list exists before any sticker can be added.
        overlayViews = new ArrayList<>();
        EditorState.bindToolbar(this, toolbar);
        applyFonts();
    }

    /**
     * Sets up the action bar, works out the size limits for imported photos and schedules the
     * first random backdrop. It needs the toolbar and layouts that initViews found.
     */
    private void initDisplay() {
        // The launching intent's data Uri is kept in EditorState so onBackPressed and ExportTask
        // can pass it to the next screen.
        EditorState.sourceUri = getIntent().getData();
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.icon_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The 2 dp and 107 dp margins are subtracted from the screen size in pixels. For example,
        // if dpToPx returns 6 for 2 dp, a 1080-pixel-wide screen gives a maxWidth of 1074.
        maxWidth = metrics.widthPixels - ImageUtils.dpToPx(this, 2);
        maxHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 107);

        // Posting defers the work until canvasLayout's queue runs, after the layout set in
        // onCreate has been attached. DelayedInitTask then posts once more through mainLayout.
        canvasLayout.post(new DelayedInitTask());
        backgroundButton.setSelected(true);
        EditorState.prepare(this);
    }

    /**
     * Renders a view into the shared captureBitmap. A view never measured, such as the detached
     * ImageView built in the text dialog, is measured with the values passed and laid out at the
     * origin. A view already measured keeps its current bounds and size. Bitmap.createBitmap
     * rejects a zero width or height, so the view must end up at least 1 by 1.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {

            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            captureCanvas = new Canvas(captureBitmap);

            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        } else {
            captureBitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(),
                    view.getBottom());

        }

        // The view draws onto captureCanvas, so the pixels land in captureBitmap, which is
        // returned.
        view.draw(captureCanvas);
        return captureBitmap;
    }

    /**
     * Decodes a bundled drawable as the backdrop and resizes canvasLayout to the bitmap's pixel
     * size. It clears any solid colour so the image shows. A null decode changes nothing, and a
     * NullPointerException makes it retry with bg1.
     */
    private void loadBackground(int resId) {
        try {
            currentBitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (currentBitmap != null) {
                imageView.setImageBitmap(currentBitmap);
                canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(),
                        currentBitmap.getHeight()));
                canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            loadBackground(R.drawable.bg1);
        }
    }

    /**
     * Unlike the stickers' onSelect callback, this allows a null selectedSticker, which is the
     * case when the first sticker is added.
     */
    private void selectSticker(StickerView s) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = s;
        selectedSticker.setInEdit(true);
    }

    /**
     * Adds the nine 'a' drawables to stickerResIds. Callers clear the list first, so sets are
     * never mixed.
     */
    private void loadStickerSetA() {
        stickerResIds.add(R.drawable.a1);
        stickerResIds.add(R.drawable.a2);
        stickerResIds.add(R.drawable.a3);
        stickerResIds.add(R.drawable.a4);
        stickerResIds.add(R.drawable.a5);
        stickerResIds.add(R.drawable.a6);
        stickerResIds.add(R.drawable.a7);
        stickerResIds.add(R.drawable.a8);
        stickerResIds.add(R.drawable.a9);
    }

    /**
     * Adds the ten 'rpd' drawables. This set is the one shown when the sticker dialog opens.
     */
    private void loadStickerSetB() {
        stickerResIds.add(R.drawable.rpd1);
        stickerResIds.add(R.drawable.rpd2);
        stickerResIds.add(R.drawable.rpd3);
        stickerResIds.add(R.drawable.rpd4);
        stickerResIds.add(R.drawable.rpd5);
        stickerResIds.add(R.drawable.rpd6);
        stickerResIds.add(R.drawable.rpd7);
        stickerResIds.add(R.drawable.rpd8);
        stickerResIds.add(R.drawable.rpd9);
        stickerResIds.add(R.drawable.rpd10);
    }

    /**
     * Adds the 21 's' drawables, s1 to s21 in order.
     */
    private void loadStickerSetC() {
        stickerResIds.add(R.drawable.s1);
        stickerResIds.add(R.drawable.s2);
        stickerResIds.add(R.drawable.s3);
        stickerResIds.add(R.drawable.s4);
        stickerResIds.add(R.drawable.s5);
        stickerResIds.add(R.drawable.s6);
        stickerResIds.add(R.drawable.s7);
        stickerResIds.add(R.drawable.s8);
        stickerResIds.add(R.drawable.s9);
        stickerResIds.add(R.drawable.s10);
        stickerResIds.add(R.drawable.s11);
        stickerResIds.add(R.drawable.s12);
        stickerResIds.add(R.drawable.s13);
        stickerResIds.add(R.drawable.s14);
        stickerResIds.add(R.drawable.s15);
        stickerResIds.add(R.drawable.s16);
        stickerResIds.add(R.drawable.s17);
        stickerResIds.add(R.drawable.s18);
        stickerResIds.add(R.drawable.s19);
        stickerResIds.add(R.drawable.s20);
        stickerResIds.add(R.drawable.s21);
    }

    /**
     * Adds 18 'b' drawables. The ids skip b5, b11 and b13, so grid positions do not match the
     * numbers in the names.
     */
    private void loadStickerSetD() {
        stickerResIds.add(R.drawable.b1);
        stickerResIds.add(R.drawable.b2);
        stickerResIds.add(R.drawable.b3);
        stickerResIds.add(R.drawable.b4);
        stickerResIds.add(R.drawable.b6);
        stickerResIds.add(R.drawable.b7);
        stickerResIds.add(R.drawable.b8);
        stickerResIds.add(R.drawable.b9);
        stickerResIds.add(R.drawable.b10);
        stickerResIds.add(R.drawable.b12);
        stickerResIds.add(R.drawable.b14);
        stickerResIds.add(R.drawable.b15);
        stickerResIds.add(R.drawable.b16);
        stickerResIds.add(R.drawable.b17);
        stickerResIds.add(R.drawable.b18);
        stickerResIds.add(R.drawable.b19);
        stickerResIds.add(R.drawable.b20);
        stickerResIds.add(R.drawable.b21);
    }

    /**
     * Gives the bottom tool labels the typeface from TextFont.TEXTSTYLE. The labels must already
     * be bound by initViews.
     */
    private void applyFonts() {
        backgroundLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        camLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        colorPickLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        galleryLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        stickerLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        textLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
    }

    /**
     * Draws the layout at its current size into a new ARGB bitmap and returns what
     * ImageUtils.processBitmap makes of it. The finally block runs even when createBitmap throws,
     * for example on a layout with zero size.
     */
    private Bitmap captureLayout(RelativeLayout layout) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            return ImageUtils.processBitmap(bitmap);
        } finally {
            layout.destroyDrawingCache();
        }
    }

    /**
     * Hides the keyboard 100 ms later rather than at once, through a posted HideKeyboardTask that
     * uses this view's window token.
     */
    public static void closeInput(View v) {
        v.postDelayed(new HideKeyboardTask(v), 100L);
    }

    /**
     * Builds a fresh full-screen text dialog each time it is called and rebinds every dialog field
     * to it. Each tool row opens one panel and hides the others: add-text, size, colour, style,
     * pattern or blur. The save icon renders mainTextView into a trimmed bitmap and adds it as a
     * sticker on the canvas.
     */
    @SuppressLint("NewApi")
    protected void showTextDialog() {
        textDialog = new Dialog(this, R.style.AppTheme);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog pans to keep the focused field above the keyboard rather than resizing.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        textDialog.setContentView(R.layout.dialog_text);
        mainTextView = textDialog.findViewById(R.id.tvMainText);
        navTextView = textDialog.findViewById(R.id.tvNavText);
        addTextTitle = textDialog.findViewById(R.id.txtAddtext);
        sizeLabel = textDialog.findViewById(R.id.txtSize);
        addColorLabel = textDialog.findViewById(R.id.txtaddcolor);
        styleLabel = textDialog.findViewById(R.id.txtStyle);
        patternLabel = textDialog.findViewById(R.id.txtpattern);
        alignLabel = textDialog.findViewById(R.id.txtalign);
        alignLabel = textDialog.findViewById(R.id.txtalign);
        sizePanelTitle = textDialog.findViewById(R.id.txtSize2);
        fontStylePanelTitle = textDialog.findViewById(R.id.tvFontStyle2);
        patternPanelTitle = textDialog.findViewById(R.id.tvpattern2);
        addTextView = textDialog.findViewById(R.id.tvAddtext);
        blurRadioGroup = textDialog.findViewById(R.id.rg);
        // Checked before the change listener is attached, so no callback fires for this first
        // selection.
        blurRadioGroup.check(R.id.rbNone);
        noneBlurRadio = textDialog.findViewById(R.id.rbNone);
        innerBlurRadio = textDialog.findViewById(R.id.rbInner);
        normalBlurRadio = textDialog.findViewById(R.id.rbNormal);
        outerBlurRadio = textDialog.findViewById(R.id.rbOuter);
        solidBlurRadio = textDialog.findViewById(R.id.rbSolid);
        addTextIcon = textDialog.findViewById(R.id.imgAddText);
        addTextIcon.setImageResource(R.drawable.btn_add_text);
        textDoneView = textDialog.findViewById(R.id.tvBtnTextDone);
        blurDoneView = textDialog.findViewById(R.id.tvBtnBlurDone);
        patternDoneView = textDialog.findViewById(R.id.tvBtnPatternDone);
        fontStyleDoneView = textDialog.findViewById(R.id.tvBtnFontStyleDone);
        addTextDoneIcon = textDialog.findViewById(R.id.imgBtnAddTextDone);
        sizePanel = textDialog.findViewById(R.id.rlTextSize);
        blurPanel = textDialog.findViewById(R.id.rlTextBlur);
        patternPanel = textDialog.findViewById(R.id.rlTextPattern);
        stylePanel = textDialog.findViewById(R.id.rlTextStyle);
        addTextPanel = textDialog.findViewById(R.id.rlAddText);
        addTextLayout = textDialog.findViewById(R.id.llAddText);
        sizeLayout = textDialog.findViewById(R.id.llTextSize);
        colorLayout = textDialog.findViewById(R.id.llTextColor);
        patternLayout = textDialog.findViewById(R.id.llTextPattern);
        styleLayout = textDialog.findViewById(R.id.llTextStyle);
        blurLayout = textDialog.findViewById(R.id.llTextBlur);
        backImage = textDialog.findViewById(R.id.imgBack);
        saveImage = textDialog.findViewById(R.id.imgSave);
        textSizeSeekBar = textDialog.findViewById(R.id.skbTextSize);
        patternGrid = textDialog.findViewById(R.id.gvTextPattern);
        fontStyleGrid = textDialog.findViewById(R.id.gvFontstyle);
        textInput = textDialog.findViewById(R.id.edtText);
        navTextView.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        addTextTitle.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        sizeLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        addColorLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        styleLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        patternLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        alignLabel.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        textDoneView.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        sizePanelTitle.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        fontStyleDoneView.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        fontStylePanelTitle.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        patternDoneView.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        noneBlurRadio.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        innerBlurRadio.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        normalBlurRadio.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        outerBlurRadio.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        solidBlurRadio.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        addTextView.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        patternPanelTitle.setTypeface(TextFont.TEXTSTYLE.getTypeface());
        backImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        // Opens the add-text panel only while it is closed, loads the current text into the input
        // for editing, and hides the four other panels.
        addTextLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (addTextPanel.getVisibility() == View.GONE) {
                    // startAnimation replaces a running animation, so of these two calls only
                    // push_up_in ends up playing.
                    addTextPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    addTextPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    addTextPanel.setVisibility(View.VISIBLE);
                    textInput.setText(mainTextView.getText());
                    blurPanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    patternPanel.setVisibility(View.GONE);
                    stylePanel.setVisibility(View.GONE);
                }
            }
        });
        // Its onDoubleTap only reports the double tap as handled. It is wired as mainTextView's
        // only touch handler below.
        final GestureDetector doubleTapDetector = new GestureDetector(new SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });
        mainTextView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return doubleTapDetector.onTouchEvent(event);
            }
        });
        // Closes the size panel. The add-text panel is closed by addTextDoneIcon instead.
        textDoneView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sizePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                sizePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                sizePanel.setVisibility(View.GONE);
            }
        });

        patternDoneView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                patternPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                patternPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                patternPanel.setVisibility(View.GONE);
            }
        });
        fontStyleDoneView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                stylePanel.setVisibility(View.GONE);
            }
        });
        fontStyleDoneView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                stylePanel.setVisibility(View.GONE);
            }
        });
        // Closes the blur panel. The chosen blur stays on mainTextView's paint.
        blurDoneView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                blurPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                blurPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                blurPanel.setVisibility(View.GONE);
            }
        });
        // Hides the keyboard through textDoneView, which lives in the same dialog window as the
        // input. Empty input only shows a toast. Otherwise the text is stored and shown, and the
        // panel closes. Either way the input is cleared afterwards.
        addTextDoneIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeInput(textDoneView);
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(PEImageEditing.this, "add text first", Toast.LENGTH_SHORT).show();
                } else {
                    textContent = textInput.getText().toString();
                    updateText(textContent, shadowRadius, shadowDx, shadowDy);
                    addTextPanel.setVisibility(View.GONE);
                    addTextPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    addTextPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
                textInput.setText("");
            }
        });
        colorLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The colour tool works only when there is text and the add-text panel is closed.
                // Style, pattern, size and blur use the same test.
                if (!mainTextView.getText().toString().equalsIgnoreCase("") && addTextPanel.getVisibility() == View.GONE) {

                    ColorPickerDialog dialog = ColorPickerDialog
                            .create(PEImageEditing.this, R.style.AppDialog);
                    // set title
                    dialog.setTitle("Choose color");
                    dialog.setTitleColor(getResources().getColor(R.color.white));
                    // set Theme
                    dialog.setPickerStyle(ColorPickerTheme.PickerStyle.FLOWER);
                    dialog.setColumns(12);
                    dialog.setColorChangeListener(new ColorChangeListener() {

                        @Override
                        public void onColorChanged(int activeColor) {

                        }
                    });
                    dialog.setPositiveButton("ok", new ColorConfirmListener() {
                        @Override
                        public void onColorConfirmed(DialogInterface dialog,
                                                     int selectedColor, Integer[] allColors) {
                            // A shader on the paint takes over from its colour, so it is removed
                            // first, or a pattern picked earlier would keep showing instead of the
                            // chosen colour.
                            mainTextView.getPaint().setShader(null);
                            mainTextView.setTextColor(selectedColor);
                            updateText(textContent, shadowRadius, shadowDx, shadowDy);

                        }
                    });
                    dialog.setNegativeButton("cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });

                    // build dialog
                    dialog.build().show();

                } else {
                    Toast.makeText(PEImageEditing.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the picker opened, leaving only the add-text panel's state
                // untouched.
                blurPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                stylePanel.setVisibility(View.GONE);
                patternPanel.setVisibility(View.GONE);
            }
        });
        // Toggles the style panel and hides the others. The adapter and click listener are set
        // again on every tap, whether the panel opens or closes.
        styleLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!mainTextView.getText().toString().equalsIgnoreCase("") && addTextPanel.getVisibility() == View.GONE) {
                    if (stylePanel.getVisibility() == View.GONE) {
                        stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        stylePanel.setVisibility(View.VISIBLE);
                    } else {
                        stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        stylePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        stylePanel.setVisibility(View.GONE);
                    }
                    sizePanel.setVisibility(View.GONE);
                    patternPanel.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    fontStyleGrid.setAdapter(new FontAdapter(PEImageEditing.this, fontFiles));
                    fontStyleGrid.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The typeface is loaded from assets again on every tap, using the
                            // same index into fontFiles that FontAdapter was given.
                            fontTypeface = Typeface.createFromAsset(getAssets(), fontFiles[i]);
                            mainTextView.setTypeface(fontTypeface);
                            updateText(textContent, shadowRadius, shadowDx,
                                    shadowDy);
                        }
                    });
                } else {
                    Toast.makeText(PEImageEditing.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the pattern panel. A grid tap tiles patternIds[position] over the text by
        // setting it as the paint's shader, which replaces any colour picked earlier.
        patternLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!mainTextView.getText().toString().equalsIgnoreCase("") && addTextPanel.getVisibility() == View.GONE) {
                    if (patternPanel.getVisibility() == View.GONE) {
                        patternPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        patternPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        patternPanel.setVisibility(View.VISIBLE);
                    } else {
                        patternPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        patternPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        patternPanel.setVisibility(View.GONE);
                    }
                    sizePanel.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    stylePanel.setVisibility(View.GONE);
                    patternGrid.setAdapter(new PatternThumbAdapter(PEImageEditing.this, thumbPatternIds));
                    patternGrid.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // REPEAT on both axes tiles the drawable across the whole glyph area,
                            // whatever the text size. The drawable is decoded again on each tap.
                            BitmapShader shader = new BitmapShader(BitmapFactory.decodeResource(getResources(), patternIds[position]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            mainTextView.getPaint().setShader(shader);
                            updateText(textContent, shadowRadius, shadowDx, shadowDy);
                        }
                    });
                } else {
                    Toast.makeText(PEImageEditing.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the size panel and hides the others. The seek bar's listener does the resizing.
        sizeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!mainTextView.getText().toString().equalsIgnoreCase("") && addTextPanel.getVisibility() == View.GONE) {
                    if (sizePanel.getVisibility() == View.GONE) {
                        sizePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        sizePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        sizePanel.setVisibility(View.VISIBLE);
                    } else {
                        sizePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        sizePanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        sizePanel.setVisibility(View.GONE);
                    }
                    blurPanel.setVisibility(View.GONE);
                    patternPanel.setVisibility(View.GONE);
                    stylePanel.setVisibility(View.GONE);
                } else {
                    Toast.makeText(PEImageEditing.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the blur panel and hides the others. The radio group's listener applies the
        // chosen blur.
        blurLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!mainTextView.getText().toString().equalsIgnoreCase("") && addTextPanel.getVisibility() == View.GONE) {
                    if (blurPanel.getVisibility() == View.GONE) {
                        blurPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        blurPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        blurPanel.setVisibility(View.VISIBLE);
                    } else {
                        blurPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                        blurPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        blurPanel.setVisibility(View.GONE);
                    }
                    sizePanel.setVisibility(View.GONE);
                    patternPanel.setVisibility(View.GONE);
                    stylePanel.setVisibility(View.GONE);
                } else {
                    Toast.makeText(PEImageEditing.this, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Each radio id applies one BlurMaskFilter style through applyBlur. None removes the
        // filter but leaves the software layer set.
        blurRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbNone)
                {
                    mainTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mainTextView.getPaint().setMaskFilter(null);
                }
                if(checkedId == R.id.rbInner)
                {
                    applyBlur(mainTextView, BlurMaskFilter.Blur.INNER);
                }
                if(checkedId == R.id.rbNormal)
                {
                    applyBlur(mainTextView, BlurMaskFilter.Blur.NORMAL);
                }
                if(checkedId == R.id.rbOuter)
                {
                  applyBlur(mainTextView, BlurMaskFilter.Blur.OUTER);
                }
                if(checkedId == R.id.rbSolid)
                {
                    applyBlur(mainTextView, BlurMaskFilter.Blur.SOLID);
                }
            }
        });
        // Set before the listener is attached, so this starting value does not resize
        // mainTextView. Once the user moves the bar, the size becomes progress + 30 in scaled
        // pixels: progress 10 gives 40.
        textSizeSeekBar.setProgress(10);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                textSize = progress + 30;
                mainTextView.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Needed so buildDrawingCache and getDrawingCache in the save listener return a bitmap of
        // the text view.
        mainTextView.setDrawingCacheEnabled(true);
        // Copies mainTextView's drawing cache into a detached ImageView and captures that. Because
        // the view was never measured, captureView takes its measure-and-layout branch. The
        // capture is trimmed to its visible pixels, added as a sticker, and the dialog is closed.
        saveImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mainTextView.getText().toString().equals("")) {
                    Toast.makeText(PEImageEditing.this, R.string.add_text_first_to_continue, Toast.LENGTH_SHORT).show();
                } else {
                    ImageView imageViewcaptureView = new ImageView(getApplicationContext());
                    mainTextView.buildDrawingCache();
                    imageViewcaptureView.setImageBitmap(mainTextView
                            .getDrawingCache());
                    imageViewcaptureView.setVisibility(View.GONE);
                    resultBitmap = captureView(imageViewcaptureView);
                    resultBitmap = trimTransparent(resultBitmap);
                    addStickerBitmap(resultBitmap);
                    textDialog.dismiss();
                }
            }
        });
        // The key listener is attached after show. A Back key release dismisses the dialog and
        // consumes the event, so the activity's onBackPressed does not run.
        textDialog.show();
        textDialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    event.isCanceled();
                    textDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    // Crops the bitmap to its non-transparent area with a 10px margin; null if fully transparent
    Bitmap trimTransparent(Bitmap img) {
        // The box starts out empty, with small values at the far edge and large values at -1. The
        // check after the scan uses that to spot a bitmap with no visible pixel. Every pixel is
        // read once with getPixel, so the cost grows with width times height.
        int smallX = img.getWidth();
        int smallY = img.getHeight();
        int largeX = -1;
        int largeY = -1;

        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // The colour is ARGB, so alpha is the top byte. The mask is needed because >>
                // keeps the sign: 0x80FF0000 >> 24 is 0xFFFFFF80, and & 0xFF turns it into 128.
                // Any alpha above 0 counts as visible.
                if (((img.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }

        if (largeX >= smallX && largeY >= smallY) {
            // Worked numbers: if the opaque pixels span x 15..40 and y 20..50, the crop starts at
            // (5, 10) and is 46 wide (40 + 11 - 5) and 51 high (50 + 11 - 10): the span is
            // inclusive, so 10 px stay clear past the last visible pixel too. Near an edge the
            // margin is cut to what the bitmap holds.
            smallX = Math.max(0, smallX - 10);
            // The 10 px margin also stops at the top edge. The width and height below are clamped
            // the same way to the bitmap's size.
            smallY = Math.max(0, smallY - 10);
            return Bitmap.createBitmap(img, smallX, smallY, Math.min(img.getWidth(), largeX + 11) - smallX, Math.min(img.getHeight(), largeY + 11) - smallY);
        }
        return null;
    }

    /**
     * Creates temp1.jpg in the external storage root and passes its file Uri as EXTRA_OUTPUT, so
     * the camera writes the photo there. createNewFile leaves an existing file in place, so the
     * same path is reused. Request code 9062 is matched in onActivityResult.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
        try {
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cameraFile != null) {
            cameraUri = Uri.fromFile(cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(cameraIntent, 9062);
        }
    }

    /**
     * Asks a chooser for any image through ACTION_PICK. The chosen Uri comes back in
     * data.getData() under request code 9072.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 9072);
    }

    /**
     * Opens the sticker picker showing the 'rpd' set. Tabs imgC1, imgC4, imgC5 and imgC6 load sets
     * A, B, C and D. A grid tap adds that drawable as a sticker and closes the dialog.
     */
    public void showStickerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sticker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView stickerTabB = dialog.findViewById(R.id.imgC4);
        ImageView stickerTabA = dialog.findViewById(R.id.imgC1);
        ImageView stickerTabC = dialog.findViewById(R.id.imgC5);
        ImageView stickerTabD = dialog.findViewById(R.id.imgC6);
        // A new list each time the dialog opens. The tabs then clear and refill this same
        // instance.
        stickerResIds = new ArrayList<Integer>();
        final GridView stickerGrid = dialog.findViewById(R.id.gvStickerList);
        loadStickerSetB();
        // The adapter gets this list. Each tab builds a new adapter after refilling the list, so
        // the grid and the list stay in step.
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
        stickerGrid.setAdapter(stickerAdapter);
        stickerTabB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerSetB();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerTabA.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerSetA();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerTabC.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerSetC();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerTabD.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerSetD();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerGrid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the set loaded last, because the grid's adapter was built
                // from the current contents of the list.
                selectedStickerRes = stickerResIds.get(position);
                addStickerResource(selectedStickerRes);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only successful results are handled. The gallery (9072) gives its Uri in the intent, and the
     * camera (9062) uses the Uri saved in launchCamera. Either way the bitmap is loaded at
     * mainLayout's width and passed through fitBitmap within maxWidth and maxHeight. canvasLayout
     * is then resized to fit it, and a null or failed load shows import_error.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 9072) {
                try {
                    currentBitmap = ImageUtils.loadScaledBitmap(data.getData(), this, mainLayout.getWidth());
                    if (currentBitmap == null) {
                        // A plain exception sends the null case into the same catch block that
                        // reports the import error.
                        throw new Exception();
                    }
                    currentBitmap = ImageUtils.fitBitmap(currentBitmap, maxWidth, maxHeight);
                    imageView.setImageBitmap(currentBitmap);
                    // Sizing canvasLayout to the photo and clearing its colour replaces any solid
                    // backdrop picked earlier.
                    canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 9062) {
                try {
                    currentBitmap = ImageUtils.loadScaledBitmap(cameraUri, this, mainLayout.getWidth());
                    if (currentBitmap == null) {
                        throw new Exception();
                    }
                    currentBitmap = ImageUtils.fitBitmap(currentBitmap, maxWidth, maxHeight);
                    imageView.setImageBitmap(currentBitmap);
                    canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                    canvasLayout.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Goes to PESmooth with the original Uri and finishes this screen, without calling the default
     * back handling.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, PESmooth.class);
        intent.setData(EditorState.sourceUri);
        startActivity(intent);
        finish();
    }

    /**
     * The tool cases select their own button and deselect the others. The background button
     * toggles the backdrop menu. A tap on canvasLayout (rel) ends sticker editing, and p1 to p9
     * load backdrops bg1 to bg9.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cam1:
                textButton.setSelected(false);
                stickerButton.setSelected(false);
                backgroundButton.setSelected(false);
                galleryButton.setSelected(false);
                cameraButton.setSelected(true);
                colorButton.setSelected(false);
                launchCamera();
                break;

            case R.id.colorback: {
                textButton.setSelected(false);
                stickerButton.setSelected(false);
                backgroundButton.setSelected(false);
                galleryButton.setSelected(false);
                cameraButton.setSelected(false);
                colorButton.setSelected(true);

                ColorPickerDialog dialog = ColorPickerDialog
                        .create(this, R.style.AppDialog);
                // set title
                dialog.setTitle("Choose color");
                dialog.setTitleColor(getResources().getColor(R.color.white));
                // set Theme
                dialog.setPickerStyle(ColorPickerTheme.PickerStyle.FLOWER);
                dialog.setColumns(12);
                dialog.setColorChangeListener(new ColorChangeListener() {

                    @Override
                    public void onColorChanged(int activeColor) {

                    }
                });
                dialog.setPositiveButton("ok", new ColorConfirmListener() {
                    @Override
                    public void onColorConfirmed(DialogInterface dialog,
                                                 int selectedColor, Integer[] allColors) {
                        // A solid colour makes canvasLayout fill its parent and clears imageView
                        // so the colour shows. currentBitmap keeps the previous image.
                        canvasLayout.setBackgroundColor(selectedColor);
                        backgroundColor = selectedColor;
                        canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        imageView.setImageBitmap(null);
                    }
                });
                dialog.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });

                // build dialog
                dialog.build().show();
                break;
            }
            case R.id.gal1:
                textButton.setSelected(false);
                stickerButton.setSelected(false);
                backgroundButton.setSelected(false);
                galleryButton.setSelected(true);
                cameraButton.setSelected(false);
                colorButton.setSelected(false);
                pickImage();
                break;
            case R.id.imgbackground:
                textButton.setSelected(false);
                stickerButton.setSelected(false);
                backgroundButton.setSelected(true);
                galleryButton.setSelected(false);
                cameraButton.setSelected(false);
                colorButton.setSelected(false);
                // A tap while the background menu is hidden shows it and clears the flag; the
                // next tap hides it and deselects the button.
                if (menuHidden) {
                    backMenuScroll.setVisibility(View.VISIBLE);
                    backMenuScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
                    menuHidden = false;
                } else {
                    backgroundButton.setSelected(false);
                    backMenuScroll.setVisibility(View.INVISIBLE);
                    menuHidden = true;
                }
                break;
            case R.id.imgSticker: {
                textButton.setSelected(false);
                stickerButton.setSelected(true);
                backgroundButton.setSelected(false);
                galleryButton.setSelected(false);
                cameraButton.setSelected(false);
                colorButton.setSelected(false);
                backgroundButton.setSelected(false);
                // The backdrop menu is hidden, but menuHidden is left as it was.
                backMenuScroll.setVisibility(View.INVISIBLE);
                showStickerDialog();
                break;
            }

            case R.id.imgText: {
                textButton.setSelected(true);
                stickerButton.setSelected(false);
                backgroundButton.setSelected(false);
                galleryButton.setSelected(false);
                cameraButton.setSelected(false);
                colorButton.setSelected(false);
                backgroundButton.setSelected(false);
                backMenuScroll.setVisibility(View.INVISIBLE);
                showTextDialog();
                break;
            }
            // Reached when canvasLayout itself gets the tap. selectedSticker stays set; only its
            // edit mode is turned off.
            case R.id.rel: {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                break;
            }
            // Each of p1 to p9 loads the backdrop drawable with the same number.
            case R.id.p1: {
                loadBackground(R.drawable.bg1);
                break;
            }
            case R.id.p2: {
                loadBackground(R.drawable.bg2);
                break;
            }
            case R.id.p3: {
                loadBackground(R.drawable.bg3);
                break;
            }
            case R.id.p4: {
                loadBackground(R.drawable.bg4);
                break;
            }
            case R.id.p5: {
                loadBackground(R.drawable.bg5);
                break;
            }
            case R.id.p6: {
                loadBackground(R.drawable.bg6);
                break;
            }
            case R.id.p7: {
                loadBackground(R.drawable.bg7);
                break;
            }
            case R.id.p8: {
                loadBackground(R.drawable.bg8);
                break;
            }
            case R.id.p9: {
                loadBackground(R.drawable.bg9);
                break;
            }
        }
    }

    /**
     * The window feature and fullscreen flags are set before setContentView, because window
     * features can only be requested before content is added. The three init calls then run in the
     * order they depend on each other.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.pe_image_editing);

        initViews();
        initDisplay();
        setClickListeners();
    }

    /**
     * Inflates the menu that supplies the menu_done item handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pe_add_background_activity, menu);


        return super.onCreateOptionsMenu(menu);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Home acts like Back. Done turns off edit mode on the selected sticker before ExportTask
     * captures canvasLayout, so the capture is taken with no sticker in edit mode.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.menu_done) {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            new ExportTask().execute();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the view whose window token is used later, when the posted task hides the keyboard.
     */
    static class HideKeyboardTask implements Runnable {
        private final View targetView;

        HideKeyboardTask(View v) {
            this.targetView = v;
        }

        /**
         * The view's window token identifies which window's keyboard to hide.
         */
        public void run() {
            ((InputMethodManager) this.targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.targetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs after canvasLayout's post, then posts LoadBackgroundTask through mainLayout so the
     * backdrop loads in a later pass of the message queue.
     */
    class DelayedInitTask implements Runnable {
        class LoadBackgroundTask implements Runnable {
            public void run() {
                // Math.random() * 25 lies in 0 to under 25, and the cast and + 1 give 1 to 25. For
                // example, 0.5 gives 12.5, then 12, then 13, so 'bg13' is looked up by name in
                // drawables.
                loadBackground(getResources().getIdentifier("bg" + ((int) (Math.random() * 25.0d) + 1), "drawable", PEImageEditing.this.getPackageName()));
                erasedImageView.setImageBitmap(EditorState.editedBitmap);
                // erasedImageView gets pinch zoom at speed 0.1, while the backdrop and stickers
                // keep their own handling.
                TouchZoomListener touchZoomListener = new TouchZoomListener();
                touchZoomListener.setZoomEnabled(true);
                touchZoomListener.setZoomSpeed(0.1f);
                erasedImageView.setOnTouchListener(touchZoomListener);
            }
        }

        public void run() {
            mainLayout.post(new LoadBackgroundTask());
        }
    }

    /**
     * Flattens the canvas and hands over to PEEffect. onPreExecute captures canvasLayout and shows
     * a spinner, doInBackground starts the next screen, and onPostExecute closes the spinner and
     * calls AppActions.onExportDone.
     */
    class ExportTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Everything drawn on canvasLayout (background, image, stickers) is flattened into one
            // bitmap here, on the UI thread that owns the views, and handed to the next screen
            // through EditorState.editedBitmap.
            EditorState.editedBitmap = captureLayout(canvasLayout);
            // On Lollipop and later the spinner uses the AppAlertDialog style, and on older
            // versions the AppDialog style.
            this.progressDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ProgressDialog(PEImageEditing.this, R.style.AppAlertDialog) : new ProgressDialog(PEImageEditing.this, R.style.AppDialog);
            progressDialog.setMessage(EditorState.localize(PEImageEditing.this, "please wait"));
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * By the time this runs, the captured bitmap already sits in EditorState. PEEffect is
         * started with the source Uri, and this activity finishes.
         */
        protected Void doInBackground(Void... params) {
            Intent intent = new Intent(PEImageEditing.this, PEEffect.class);
            intent.setData(EditorState.sourceUri);
            startActivity(intent);
            finish();
            return null;
        }

        /**
         * Dismisses the spinner and drops the reference before calling AppActions.onExportDone.
         * Any exception from these steps is printed rather than passed on.
         */
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
                AppActions.onExportDone(PEImageEditing.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
