/*
 * Robolectric tests for the effects screen and the gallery of saved creations. Effects tests reach
 * PEEffect by the user's route, from launcher to editor to Done, with AsyncTask work run inline.
 * Gallery tests instead seed the save folder with small red PNGs whose modification times set
 * their order, then start PECreation directly. Every test begins with an empty save folder, and
 * dialog-driven actions go through answer, which checks the dialog's message before pressing a
 * button.
 */
package shiva.photoeditor.halifax.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.DialogInterface.*;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import shiva.photoeditor.halifax.apps.HAActivites.*;
import shiva.photoeditor.halifax.apps.HAOther.AppConfig;
import unnamed.EditorState;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    File dir = new File(AppConfig.saveDirectory);

    @Before
    public void clean() {
        // Deletes only the folder's direct entries, then the folder itself. File.delete returns
        // false rather than throwing, so a missing folder does not fail setup.
        if (dir.exists()) for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    PEEffect effects() throws Exception {
        // Makes the editor's export finish inside Screens.done, so the effects intent already
        // exists when Screens.next reads it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PEImageEditing editor = Screens.openEditor(Screens.writeImage("p.png", 80, 60, Color.RED));
        Screens.done(editor);
        return Screens.start(PEEffect.class, Screens.next(editor));
    }

    static void assertGray(int p) {
        // All three channels must lie within 1 of 54, which makes the pixel grey at one fixed
        // level.
        for (int c : new int[]{Color.red(p), Color.green(p), Color.blue(p)}) assertEquals(54, c, 1);
    }

    File saved(String name, long time) throws Exception {
        File f = new File(dir, name);
        dir.mkdirs();
        // Copies a freshly written 30x20 red PNG into the folder and sets its modification time,
        // so the test decides which file counts as newer.
        Files.copy(new File(Screens.writeImage(name, 30, 20, Color.RED).getPath()).toPath(), f.toPath());
        f.setLastModified(time);
        return f;
    }

    PECreation creations() {
        return Screens.start(PECreation.class, new Intent());
    }

    View cell(PECreation screen, int id) {
        // Reads a view from the cell at adapter position 0; with newest-first order, that cell
        // shows the most recently modified file.
        return ((RecyclerView) screen.findViewById(R.id.rv_creations)).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    void answer(View icon, String question, int button) {
        icon.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(d).getMessage());
        d.getButton(button).performClick();
        // Lets the work queued by the button run before the caller asserts.
        Screens.idle();
    }

    @Test
    public void effectsListAndGrayscale() throws Exception {
        PEEffect screen = effects();
        ImageView image = screen.findViewById(R.id.iv_effect);
        assertSame(EditorState.editedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        ListView list = screen.findViewById(R.id.lv_effects);
        assertEquals(23, list.getCount());
        assertEquals("None", list.getItemAtPosition(0));
        assertEquals("Grayscale", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Applying the view's colour filter to a red paint and drawing one pixel turns the
        // on-screen effect into a value the test can read.
        red.setColorFilter(image.getColorFilter());
        Bitmap seen = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Canvas(seen).drawPaint(red);
        assertGray(seen.getPixel(0, 0));
    }

    @Test
    public void doneSavesFilteredPng() throws Exception {
        PEEffect screen = effects();
        ((ListView) screen.findViewById(R.id.lv_effects)).performItemClick(null, 1, 1);
        Screens.done(screen);
        assertEquals(PECreation.class.getName(), Screens.next(screen).getComponent().getClassName());
        assertEquals(1, dir.list().length);
        byte[] png = Files.readAllBytes(dir.listFiles()[0].toPath());
        // Bytes 1 to 3 of the PNG signature spell "PNG", so this checks the file's format, not
        // just its name.
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(EditorState.editedBitmap.getWidth(), saved.getWidth());
        // A grey centre pixel shows that the chosen effect is written into the saved file, not
        // only shown on screen.
        assertGray(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void creationsNewestFirstInTwoColumns() throws Exception {
        assertEquals(View.VISIBLE, creations().findViewById(R.id.tv_empty).getVisibility());
        File old = saved("a.png", 1000);
        File young = saved("b.png", 2000);
        PECreation screen = creations();
        RecyclerView rv = screen.findViewById(R.id.rv_creations);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
        // b.png, modified at 2000, must come before a.png, modified at 1000.
        assertEquals(java.util.Arrays.asList(young.getPath(), old.getPath()), AppConfig.savedImagePaths);
    }

    @Test
    public void cellZoomsFullWidth() throws Exception {
        saved("a.png", 1000);
        PECreation screen = creations();
        cell(screen, R.id.iv_creationimage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView zoom = d.findViewById(R.id.iv_creationzoom);
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, zoom.getLayoutParams().width);
        // Intrinsic width 30 matches the saved 30x20 file, so the zoom shows that file at full
        // width.
        assertEquals(30, zoom.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void deleteRemovesFileAndCell() throws Exception {
        File old = saved("a.png", 1000);
        File young = saved("b.png", 2000);
        PECreation screen = creations();
        RecyclerView rv = screen.findViewById(R.id.rv_creations);
        View empty = screen.findViewById(R.id.tv_empty);
        String q = "Are you sure you want delete this?";
        // Position 0 is the newer b.png. Cancelling keeps it and confirming deletes it; a.png then
        // moves to position 0 and is deleted next, which empties the grid and shows the empty
        // text.
        answer(cell(screen, R.id.ic_delete), q, BUTTON_NEGATIVE);
        assertTrue(young.exists());
        assertEquals(2, rv.getChildCount());
        answer(cell(screen, R.id.ic_delete), q, BUTTON_POSITIVE);
        assertFalse(young.exists());
        assertTrue(old.exists());
        assertEquals(1, rv.getChildCount());
        assertEquals(View.GONE, empty.getVisibility());
        answer(cell(screen, R.id.ic_delete), q, BUTTON_POSITIVE);
        assertFalse(old.exists());
        assertEquals(0, rv.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void shareStartsImageChooser() throws Exception {
        File f = saved("a.png", 1000);
        PECreation screen = creations();
        cell(screen, R.id.ic_share).performClick();
        Intent chooser = Screens.next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must start with the app name and end with the store page for this
        // package.
        assertTrue(text.startsWith(screen.getString(R.string.app_name))
                && text.endsWith("://play.google.com/store/apps/details?id=" + screen.getPackageName()));
    }

    @Test
    public void setsWallpaperOnYes() throws Exception {
        saved("a.png", 1000);
        PECreation screen = creations();
        ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(screen));
        String q = "Set image as wallpaper?";
        answer(cell(screen, R.id.ic_set), q, BUTTON_NEGATIVE);
        assertNull(wm.getBitmap(WallpaperManager.FLAG_SYSTEM));
        answer(cell(screen, R.id.ic_set), q, BUTTON_POSITIVE);
        // (29,19) is the bottom-right pixel of the 30x20 red image, so the whole file became the
        // wallpaper.
        assertEquals(Color.RED, wm.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(29, 19));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }
}
