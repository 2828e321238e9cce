/*
 * Robolectric tests for the image-editing screen, each opened through Screens.openEditor so the
 * launcher has already loaded the photo into EditorState.editedBitmap. The tests drive real views,
 * touch events, dialogs and activity results. They then read back the canvas view R.id.rel, the
 * two image views and EditorState to check sizing, background, colour fill, export and navigation.
 * Export runs through an AsyncTask, so the export test makes that work run inline before tapping
 * Done.
 */
package shiva.photoeditor.halifax.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shiva.photoeditor.halifax.apps.HAActivites.PEEffect;
import shiva.photoeditor.halifax.apps.HAActivites.PEImageEditing;
import shiva.photoeditor.halifax.apps.HAActivites.PESmooth;
import shiva.photoeditor.halifax.apps.HAOther.CustomTypefaceSpan;
import unnamed.EditorState;
import unnamed.ImageUtils;
import unnamed.TextFont;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The device's media scanner, which the framework asks to turn the camera's file:// output
     * into a content:// one (target SDK 23); this one answers with the file's own URI.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores the method name and extras and always returns a bundle holding, under
         * Intent.EXTRA_STREAM, the file URI of the path argument. It only answers once registered
         * under the "media" authority, which the camera test does before tapping the camera
         * button.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Throws ClassCastException unless the view is an ImageView with a BitmapDrawable, and
     * NullPointerException if it has no drawable. A null result therefore means a BitmapDrawable
     * that holds no bitmap.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Two pointers, ids 0 and 1, at one height and at x 100 and 100 + spread, so the finger
     * distance equals spread. y 216 is the middle of the photo's 126..306 band, so both fingers
     * land on the photo.
     */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = 0;
        properties[1].id = 1;
        coords[0].x = 100;
        coords[1].x = 100 + spread;
        coords[0].y = coords[1].y = 216;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensWithThePickedImageOverARandomBackground() throws Exception {
        // 240 is three times the 80-pixel width; at that factor the 60-pixel height becomes 180,
        // the span the touch comment below relies on.
        PEImageEditing editor = Screens.openEditor(Screens.writeImage("photo.png", 80, 60, Color.BLUE));
        assertTrue(shown(editor, R.id.erased_image).sameAs(EditorState.editedBitmap));
        assertEquals(240, shown(editor, R.id.image).getWidth());
        assertEquals(240, editor.findViewById(R.id.rel).getLayoutParams().width);

        View erased = editor.findViewById(R.id.erased_image);
        // Through the window: the photo spans y 126..306 of it.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 216, 0));
        // Index 1 is shifted into the action's pointer-index bits, marking the second finger as
        // the one going down, with a starting distance of 50.
        editor.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        // The distance grows in steps of 10 up to 100; 100 against the starting 50 gives the
        // expected scale of 2.
        for (int spread = 60; spread <= 100; spread += 10) editor.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spread));
        assertEquals(2f, erased.getScaleX(), 0.01f);

        Toolbar toolbar = editor.findViewById(R.id.toolbar_addbg);
        assertTrue(toolbar.getNavigationIcon() != null);
        // The title must be a Spanned carrying exactly one CustomTypefaceSpan over its first
        // character; a plain String title would fail the cast.
        Object[] spans = ((Spanned) toolbar.getTitle()).getSpans(0, 1, CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        assertSame(TextFont.TEXTSTYLE.getTypeface(), ((TextView) editor.findViewById(R.id.txtbg)).getTypeface());
    }

    @Test
    public void backgroundMenuTogglesAndPresetsSizeTheCanvas() throws Exception {
        PEImageEditing editor = Screens.openEditor(Screens.writeImage("photo.png", 80, 60, Color.BLUE));
        View menu = editor.findViewById(R.id.hsBackMenus);
        // One button both shows and hides the preset strip; a second click leaves it INVISIBLE,
        // not GONE.
        editor.findViewById(R.id.imgbackground).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Preset p9 puts bg9 into the image view, and the canvas takes that bitmap's height.
        editor.findViewById(R.id.p9).performClick();
        Bitmap bg9 = ((BitmapDrawable) editor.getResources().getDrawable(R.drawable.bg9)).getBitmap();
        assertTrue(shown(editor, R.id.image).sameAs(bg9));
        assertEquals(bg9.getHeight(), editor.findViewById(R.id.rel).getLayoutParams().height);
        editor.findViewById(R.id.imgbackground).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void galleryAndCameraImportFitTheImageToTheScreen() throws Exception {
        PEImageEditing editor = Screens.openEditor(Screens.writeImage("photo.png", 80, 60, Color.BLUE));
        editor.findViewById(R.id.gal1).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Screens.writeImage("wide.png", 400, 100, Color.GREEN)));
        // Widest allowed image is the screen width less 2 dp. The 400x100 import is 4:1, so it
        // fills that width and the canvas is maxWidth / 4 tall, rounded.
        int maxWidth = editor.getResources().getDisplayMetrics().widthPixels - ImageUtils.dpToPx(editor, 2);
        assertEquals(maxWidth, shown(editor, R.id.image).getWidth());
        assertEquals(maxWidth, editor.findViewById(R.id.rel).getLayoutParams().width);
        assertEquals(Math.round(maxWidth / 4f), editor.findViewById(R.id.rel).getLayoutParams().height);
        // Reusing the chooser request with a URI that has no file behind it must raise the
        // import-error toast.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///missing.png")));
        assertEquals(editor.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());

        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        editor.findViewById(R.id.cam1).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
        assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap tall = Bitmap.createBitmap(50, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result has no data intent, so the editor has to read the photo from
        // temp1.jpg, the file it named in EXTRA_OUTPUT.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        // Tallest allowed image is the screen height less 107 dp. The 50x400 photo is 1:8, so
        // height binds and the width is maxHeight / 8, rounded.
        int maxHeight = editor.getResources().getDisplayMetrics().heightPixels - ImageUtils.dpToPx(editor, 107);
        assertEquals(maxHeight, editor.findViewById(R.id.rel).getLayoutParams().height);
        assertEquals(Math.round(maxHeight / 8f), editor.findViewById(R.id.rel).getLayoutParams().width);
    }

    @Test
    public void colourFillsTheCanvasOnOkOnly() throws Exception {
        PEImageEditing editor = Screens.openEditor(Screens.writeImage("photo.png", 80, 60, Color.BLUE));
        View canvas = editor.findViewById(R.id.rel);
        editor.findViewById(R.id.colorback).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the picker leaves the canvas at the 240-pixel width it opened with.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(240, canvas.getLayoutParams().width);

        editor.findViewById(R.id.colorback).performClick();
        Screens.idle();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose color", shadowOf(picker).getTitle().toString());
        // Clicking swatch position 5 selects that adapter item; the colour it returns is the one
        // expected on the canvas after OK.
        GridView swatches = Screens.find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(12, swatches.getNumColumns());
        swatches.performItemClick(null, 5, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(swatches.getAdapter().getItem(5), ((ColorDrawable) canvas.getBackground()).getColor());
        // OK also makes the canvas width -1, MATCH_PARENT, and clears the bitmap from the image
        // view.
        assertEquals(-1, canvas.getLayoutParams().width);
        assertNull(shown(editor, R.id.image));
    }

    @Test
    public void doneExportsTheCanvasToTheEffectsScreen() throws Exception {
        Uri source = Screens.writeImage("photo.png", 80, 60, Color.BLUE);
        PEImageEditing editor = Screens.openEditor(source);
        // AsyncTask work now runs on the calling thread, so the export and the dismissal of the
        // progress dialog both finish inside Screens.done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screens.done(editor);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(spinner.isShowing());
        View canvas = editor.findViewById(R.id.rel);
        // The export replaces EditorState.editedBitmap with a bitmap as wide as the canvas view.
        assertEquals(canvas.getWidth(), EditorState.editedBitmap.getWidth());
        Intent effects = Screens.next(editor);
        assertEquals(PEEffect.class.getName(), effects.getComponent().getClassName());
        assertEquals(source, effects.getData());
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.background_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backByKeyOrUpArrowReopensTheLauncherWithTheSource() throws Exception {
        Uri source = Screens.writeImage("photo.png", 80, 60, Color.BLUE);
        PEImageEditing editor = Screens.openEditor(source);
        // Both exits run on separate editors: the up arrow via android.R.id.home, and a full
        // down-then-up back key pair.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        PEImageEditing keyed = Screens.openEditor(source);
        keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        for (PEImageEditing screen : new PEImageEditing[]{editor, keyed}) {
            Intent back = Screens.next(screen);
            assertEquals(PESmooth.class.getName(), back.getComponent().getClassName());
            assertEquals(source, back.getData());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void imageRulesSampleAndTrim() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri wide = Screens.writeImage("wide.png", 1000, 10, Color.RED);
        // With limit 300, the 1000-pixel width comes back as 500, not 300; a limit of 0 keeps all
        // 1000 pixels.
        assertEquals(500, ImageUtils.loadScaledBitmap(wide, context, 300).getWidth());
        assertEquals(1000, ImageUtils.loadScaledBitmap(wide, context, 0).getWidth());
        Bitmap canvas = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap comes back as the same instance.
        assertSame(canvas, ImageUtils.processBitmap(canvas));
        canvas.setPixel(10, 5, Color.BLACK);
        canvas.setPixel(19, 9, Color.BLACK);
        // The trim keeps the bounding box of the two opaque pixels: width 19 - 10 + 1 = 10 and
        // height 9 - 5 + 1 = 5.
        Bitmap trimmed = ImageUtils.processBitmap(canvas);
        assertEquals(10, trimmed.getWidth());
        assertEquals(5, trimmed.getHeight());
    }

    @Test
    public void localizeReadsTheStringNamedByTheText() {
        Context context = RuntimeEnvironment.getApplication();
        // "please wait" resolves to the please_wait string resource, while text that names no
        // resource comes back unchanged.
        assertEquals(context.getString(R.string.please_wait), EditorState.localize(context, "please wait"));
        assertEquals("no such text", EditorState.localize(context, "no such text"));
    }
}
