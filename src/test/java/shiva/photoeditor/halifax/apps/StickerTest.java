/*
 * Robolectric tests for stickers on the editor canvas. add drives the sticker dialog and returns
 * the new StickerView. Touches go straight to a sticker in its own coordinates, and draw and count
 * read the result back; any red pixel means the sticker shows its edit handles. overlays reads the
 * editor's private overlay list by reflection to check its order.
 */
package shiva.photoeditor.halifax.apps;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import shiva.photoeditor.halifax.apps.HAActivites.PEImageEditing;
import unnamed.EditorState;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    PEImageEditing ed;
    ViewGroup rel;

    void open() throws Exception {
        ed = Screens.openEditor(Screens.writeImage("p.png", 80, 60, Color.GREEN));
        rel = ed.findViewById(R.id.rel);
    }

    /** Taps Sticker, the tab, then the cell: the sticker added. */
    StickerView add(int tab, int cell) {
        ed.findViewById(R.id.imgSticker).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(tab).performClick();
        ((GridView) d.findViewById(R.id.gvStickerList)).performItemClick(null, cell, cell);
        Screens.idle();
        assertFalse(d.isShowing());
        // The new sticker is expected to be the canvas's last child, so adding a sticker must
        // append it.
        return (StickerView) rel.getChildAt(rel.getChildCount() - 1);
    }

    static boolean touch(View v, int action, float x, float y) {
        // A single-pointer event in the view's own coordinates; the return value tells whether the
        // sticker consumed it.
        return v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Pixels of the colour: a red one is the delete handle of a sticker in edit. */
    static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color) n++;
        return n;
    }

    static boolean edit(View v) {
        return count(draw(v), Color.RED) > 0;
    }

    List<?> overlays() throws Exception {
        // Depends on the private field name overlayViews; renaming that field makes these tests
        // throw NoSuchFieldException.
        java.lang.reflect.Field f = PEImageEditing.class.getDeclaredField("overlayViews");
        f.setAccessible(true);
        return (List<?>) f.get(ed);
    }

    @Test
    public void dialogShowsTheFourSets() throws Exception {
        open();
        ed.findViewById(R.id.imgSticker).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        GridView g = d.findViewById(R.id.gvStickerList);
        // Each row holds a tab id, the first and last drawables and the count. Tab 0 checks the
        // set shown on opening, with no click, and it matches the imgC4 set.
        int[][] sets = {{0, R.drawable.rpd1, R.drawable.rpd10, 10}, {R.id.imgC1, R.drawable.a1, R.drawable.a9, 9},
                {R.id.imgC4, R.drawable.rpd1, R.drawable.rpd10, 10}, {R.id.imgC5, R.drawable.s1, R.drawable.s21, 21},
                {R.id.imgC6, R.drawable.b1, R.drawable.b21, 18}};
        for (int[] s : sets) {
            if (s[0] != 0) d.findViewById(s[0]).performClick();
            ListAdapter a = g.getAdapter();
            assertEquals(s[3], a.getCount());
            assertEquals(s[1], a.getItem(0));
            assertEquals(s[2], a.getItem(s[3] - 1));
        }
    }

    @Test
    public void tappedCellIsAddedInEditAndOnlyTheLastStaysInEdit() throws Exception {
        open();
        StickerView a = add(R.id.imgC1, 1);
        // Pixel (48,48) of a2, cell 1 of the imgC1 set, must appear at the sticker's centre
        // (120,160).
        int colour = BitmapFactory.decodeResource(ed.getResources(), R.drawable.a2).getPixel(48, 48);
        assertEquals(colour, draw(a).getPixel(120, 160));
        assertTrue(edit(a));
        StickerView b = add(R.id.imgC5, 0);
        // Index 3 means the canvas already holds three children before b.
        assertEquals(3, rel.indexOfChild(b));
        assertEquals(List.of(a, b), overlays());
        assertTrue(edit(b));
        assertFalse(edit(a));
    }

    @Test
    public void dragsMoveScaleTurnSelectAndDelete() throws Exception {
        open();
        StickerView a = add(R.id.imgC1, 0), b = add(R.id.imgC1, 1);
        // (10,10) lies outside the sticker, so the touch is not consumed.
        assertFalse(touch(b, ACTION_DOWN, 10, 10));
        touch(b, ACTION_DOWN, 120, 160);
        // The drag moves the centre by (30,20), from (120,160) to (150,180).
        touch(b, ACTION_MOVE, 150, 180);
        touch(b, ACTION_UP, 150, 180);
        // Corners (102,132) and (198,228); the bottom-right one dragged to turn 90° and scale by 1.5.
        touch(b, ACTION_DOWN, 198, 228);
        touch(b, ACTION_MOVE, 78, 252);
        touch(b, ACTION_UP, 78, 252);
        // Offsets from the centre (150,180): the corner at (48,48), turned 90° to (-48,48) and
        // scaled by 1.5, lands at (78,252), where the blue handle now sits. The corner at
        // (-48,-48) lands at (222,108), where the red handle sits.
        Bitmap p = draw(b);
        assertEquals(Color.RED, p.getPixel(222, 108));
        assertEquals(Color.BLUE, p.getPixel(78, 252));

        // Tapping a's centre consumes the touch, puts a in edit, takes b out of edit and moves a
        // to the end of the overlay list.
        assertTrue(touch(a, ACTION_DOWN, 120, 160));
        touch(a, ACTION_UP, 120, 160);
        assertTrue(edit(a));
        assertFalse(edit(b));
        assertEquals(List.of(b, a), overlays());

        // (72,112) is a's top-left corner, 48 from its centre, where the red delete handle sits;
        // touching it removes a from the canvas and from the list.
        touch(a, ACTION_DOWN, 72, 112);
        assertEquals(-1, rel.indexOfChild(a));
        assertEquals(List.of(b), overlays());
    }

    @Test
    public void emptyCanvasTapEndsEditAndDoneExportsWithoutHandles() throws Exception {
        open();
        StickerView a = add(R.id.imgC1, 0);
        // The canvas above the photo, through the window.
        touch(ed.getWindow().getDecorView(), ACTION_DOWN, 120, 76);
        touch(ed.getWindow().getDecorView(), ACTION_UP, 120, 76);
        Screens.idle();
        assertFalse(edit(a));
        touch(a, ACTION_DOWN, 120, 160);
        touch(a, ACTION_UP, 120, 160);
        assertTrue(edit(a));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screens.done(ed);
        Bitmap out = EditorState.editedBitmap;
        assertEquals(draw(a).getPixel(120, 160), out.getPixel(120, 160));
        // The export keeps the sticker's centre pixel but has no red or blue, so handles are left
        // out even though a was in edit.
        assertEquals(0, count(out, Color.RED) + count(out, Color.BLUE));
    }
}
