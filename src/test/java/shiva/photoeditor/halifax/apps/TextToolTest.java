/*
 * Robolectric tests for the photo editor's text tool. Before each test, the editor opens on an 80
 * by 60 blue image, the text icon is tapped, and the newest dialog is kept in d. Each test then
 * taps controls inside that dialog and checks four things: which panels are visible (as a
 * bitmask), the toasts shown, the main TextView's paint (size, typeface, shader and mask filter),
 * and the sticker that saving adds to rel. Paints are compared by drawing "Hi" with each one and
 * comparing the resulting bitmaps.
 */
package shiva.photoeditor.halifax.apps;

import static org.junit.Assert.*;
import static shiva.photoeditor.halifax.apps.R.id.*;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import shiva.photoeditor.halifax.apps.HAActivites.PEImageEditing;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class TextToolTest {
    /**
     * TOOLS and PANELS are parallel arrays, so tapping TOOLS[i] is expected to show PANELS[i] for
     * i below 4. Index 4 pairs the colour tool with the add-text panel, which the colour tool
     * never shows.
     */
    static int[] TOOLS = {llTextSize, llTextStyle, llTextPattern, llTextBlur, llTextColor};
    static int[] PANELS = {rlTextSize, rlTextStyle, rlTextPattern, rlTextBlur, rlAddText};
    /**
     * DONES[i] is the button that closes PANELS[i]; the add-text panel's button is
     * imgBtnAddTextDone instead.
     */
    static int[] DONES = {tvBtnTextDone, tvBtnFontStyleDone, tvBtnPatternDone, tvBtnBlurDone};
    PEImageEditing ed;
    Dialog d;
    ViewGroup rel;

    @Before
    public void open() throws Exception {
        ed = Screens.openEditor(Screens.writeImage("t.png", 80, 60, Color.BLUE));
        rel = ed.findViewById(R.id.rel);
        text();
    }

    /**
     * Tests that close the dialog call this again to reopen the tool and refresh d.
     */
    void text() { tap(ed.findViewById(imgText)); d = ShadowDialog.getLatestDialog(); }
    <T extends View> T v(int id) { return d.findViewById(id); }
    /**
     * Every tap is followed by Screens.idle before anything is checked.
     */
    void tap(View x) { x.performClick(); Screens.idle(); }
    void tap(int id) { tap(v(id)); }
    TextView main() { return v(tvMainText); }
    /**
     * Resetting after each read means the next call returns null unless a new toast has appeared;
     * the check that no toast was shown depends on this.
     */
    String toast() { String t = ShadowToast.getTextOfLatestToast(); ShadowToast.reset(); return t; }
    /**
     * Opens the add-text panel, fills the field and confirms it.
     */
    void type(String s) { tap(llAddText); ((EditText) v(edtText)).setText(s); tap(imgBtnAddTextDone); }

    /** Bit i set while PANELS[i] shows. */
    int panels() {
        int m = 0;
        // For example, if only rlAddText is visible the result is 1 << 4 = 16, and if only
        // rlTextSize is visible it is 1.
        for (int i = 0; i < 5; i++) m |= v(PANELS[i]).getVisibility() == View.VISIBLE ? 1 << i : 0;
        return m;
    }

    static Bitmap ink(Paint p) {
        // Drawing the same text at the same spot lets two paints be compared with sameAs.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawText("Hi", 20, 70, p);
        return b;
    }

    /** Visible pixels: left, top, right, bottom. */
    static int[] box(Bitmap b) {
        // The starting values lose to any visible pixel, so a fully transparent bitmap returns
        // them unchanged.
        int[] r = {9999, 9999, -1, -1};
        // Rows are scanned from the top, so the bottom edge is simply the last row that has a
        // visible pixel.
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 0) r = new int[] {Math.min(r[0], x), Math.min(r[1], y), Math.max(r[2], x), y};
        return r;
    }

    @Test
    public void addTextFillsSetsAndRefusesEmpty() {
        // After a confirmed entry, every panel is hidden.
        type("Hi");
        assertEquals("Hi", main().getText().toString());
        assertEquals(0, panels());
        tap(llAddText);
        EditText in = v(edtText);
        assertEquals("Hi", in.getText().toString());
        // Confirming an empty field is refused: the old text stays and the add-text panel remains
        // open (bit 16).
        in.setText("");
        tap(imgBtnAddTextDone);
        assertEquals("add text first", toast());
        assertEquals("Hi", main().getText().toString());
        assertEquals(16, panels());
    }

    @Test
    public void toolsNeedTextAndShowOnePanelAtATime() {
        String please = ed.getString(R.string.please_add_text_first);
        // With no text yet, every tool answers with the please-add-text toast.
        for (int t : TOOLS) { tap(t); assertEquals(please, toast()); }
        assertEquals(0, panels());
        type("Hi"); tap(llTextSize); tap(llAddText);
        // The tools also refuse while the add-text panel is still open, even though text exists.
        for (int t : TOOLS) { tap(t); assertEquals(please, toast()); }
        assertEquals(16, panels());
        tap(imgBtnAddTextDone);
        for (int i = 0; i < 4; i++) {
            // For example, at i = 0 the blur tool is tapped and then the size tool; only panel 0
            // should remain, showing that opening one panel hides another.
            tap(TOOLS[(i + 3) % 4]); tap(TOOLS[i]);
            assertEquals(1 << i, panels());
            // A second tap on the same tool toggles its panel shut.
            tap(TOOLS[i]);
            assertEquals(0, panels());
            tap(TOOLS[i]); tap(DONES[i]);
            assertEquals(0, panels());
        }
        // The colour tool hides any open panel and opens an AlertDialog without a toast.
        tap(llTextSize); tap(llTextColor);
        assertEquals(0, panels());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(toast());
    }

    @Test
    public void sizeIsProgressPlus30Sp() {
        type("Hi"); tap(llTextSize);
        ((SeekBar) v(skbTextSize)).setProgress(25);
        // Progress 25 plus 30 gives 55 sp, converted to pixels with scaledDensity.
        assertEquals(55 * ed.getResources().getDisplayMetrics().scaledDensity, main().getTextSize(), 0.01f);
    }

    @Test
    public void colourOkDropsPatternAndSetsColour() {
        type("Hi"); tap(llTextPattern);
        ((GridView) v(gvTextPattern)).performItemClick(null, 2, 2);
        tap(llTextColor);
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        // The swatch grid is read from the AlertDialog's custom-view frame.
        GridView g = (GridView) ((ViewGroup) a.findViewById(android.R.id.custom)).getChildAt(0);
        g.performItemClick(null, 5, 5);
        tap(a.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(main().getPaint().getShader());
        // The confirmed colour must equal the sixth swatch in the grid's adapter.
        assertEquals(g.getAdapter().getItem(5), main().getCurrentTextColor());
    }

    @Test
    public void styleGridShowsEachFontAndTapSetsIt() {
        type("Hi"); tap(llTextStyle);
        GridView g = v(gvFontstyle);
        // There are 19 font cells; each one is checked for matching the main text and differing
        // from every earlier font.
        assertEquals(19, g.getCount());
        List<Bitmap> seen = new ArrayList<>();
        for (int i = 0; i < 19; i++) {
            TextView cell = (TextView) g.getAdapter().getView(i, null, g);
            g.performItemClick(cell, i, i);
            Bitmap b = ink(main().getPaint());
            Paint p = new Paint(main().getPaint());
            p.setTypeface(cell.getTypeface());
            assertTrue(b.sameAs(ink(p)));
            for (Bitmap o : seen) assertFalse(b.sameAs(o));
            seen.add(b);
        }
    }

    Bitmap res(String name, int i) {
        // Builds the drawable name from a format; for example, "pattern_%02d" with i = 3 gives
        // pattern_03.
        return BitmapFactory.decodeResource(ed.getResources(), ed.getResources().getIdentifier(String.format(name, i), "drawable", ed.getPackageName()));
    }

    @Test
    public void patternGridShowsThumbsAndTapFillsWithTile() {
        type("Hi"); tap(llTextPattern);
        GridView g = v(gvTextPattern);
        assertEquals(11, g.getCount());
        for (int i = 0; i < 11; i++) {
            ImageView cell = (ImageView) g.getAdapter().getView(i, null, g);
            // Cell 0 shows the done drawable; the other cells show the numbered thumbnails.
            assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(res(i == 0 ? "done" : "thumb_pattern_%02d", i)));
            g.performItemClick(cell, i, i);
            // Tapping a cell must fill the paint with the matching tile: cell 0 uses
            // icon_top_enable, the others use pattern_NN.
            Bitmap tile = res(i == 0 ? "icon_top_enable" : "pattern_%02d", i);
            Bitmap b = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), tile.getConfig());
            new Canvas(b).drawPaint(main().getPaint());
            // The alpha flag is matched to the tile's before sameAs is called.
            b.setHasAlpha(tile.hasAlpha());
            assertTrue(b.sameAs(tile));
        }
    }

    @Test
    public void blurRadiosSetMatchingMaskFilter() {
        type("Hi"); tap(llTextBlur);
        // The radio order follows BlurMaskFilter.Blur's declared order: NORMAL, SOLID, OUTER,
        // INNER.
        int[] radios = {rbNormal, rbSolid, rbOuter, rbInner};
        for (int i = 0; i < 4; i++) {
            tap(radios[i]);
            Paint p = new Paint(main().getPaint());
            // The expected blur radius is one tenth of the text size in pixels.
            p.setMaskFilter(new BlurMaskFilter(main().getTextSize() / 10, BlurMaskFilter.Blur.values()[i]));
            assertTrue(ink(p).sameAs(ink(main().getPaint())));
        }
        tap(rbNone);
        assertNull(main().getPaint().getMaskFilter());
    }

    @Test
    public void saveAddsCroppedTextAsStickerInEdit() {
        int n = rel.getChildCount();
        tap(imgSave);
        // Saving with no text shows a toast and leaves the dialog open.
        assertEquals(ed.getString(R.string.add_text_first_to_continue), toast());
        assertTrue(d.isShowing());
        type("Big"); tap(llTextSize);
        ((SeekBar) v(skbTextSize)).setProgress(100);
        tap(llTextBlur); tap(rbNormal); tap(imgSave);
        assertFalse(d.isShowing());
        // The sticker must be the one new child appended to rel, and it must become the editor's
        // selectedSticker.
        View s = rel.getChildAt(n);
        assertTrue(s instanceof StickerView && rel.getChildCount() == n + 1);
        assertSame(s, ReflectionHelpers.getField(ed, "selectedSticker"));
        Bitmap b = PEImageEditing.resultBitmap;
        // The visible area must sit exactly 10 px in from each edge; right and bottom are
        // inclusive indices, hence width - 11 and height - 11.
        assertArrayEquals(new int[] {10, 10, b.getWidth() - 11, b.getHeight() - 11}, box(b));
        Bitmap edge = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        edge.setPixel(0, 19, Color.RED);
        b = ReflectionHelpers.callInstanceMethod(ed, "trimTransparent", ReflectionHelpers.ClassParameter.from(Bitmap.class, edge));
        // A single red pixel at the bottom-left of a 30 by 20 bitmap must end up at (0, 10) after
        // trimTransparent.
        assertArrayEquals(new int[] {0, 10, 0, 10}, box(b));
    }

    @Test
    public void backClosesAndAddsNothing() {
        int n = rel.getChildCount();
        // The on-screen back button closes the dialog.
        type("Hi"); tap(imgBack);
        assertFalse(d.isShowing());
        text(); type("Hi");
        // The hardware back key, sent as a down then an up event, also closes the dialog; neither
        // route adds a child to rel.
        for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) d.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
        assertEquals(n, rel.getChildCount());
    }
}
