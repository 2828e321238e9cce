/*
 * Robolectric tests for PESmooth, the activity that the launcher intent resolves to. They cover
 * three paths: picking an image and handing it to the editor, a cancelled pick, and a file that
 * cannot be decoded.
 */
package shiva.photoeditor.halifax.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shiva.photoeditor.halifax.apps.HAActivites.PEImageEditing;
import shiva.photoeditor.halifax.apps.HAActivites.PESmooth;
import unnamed.EditorState;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void picksAnImageShowsItAndHandsItToTheEditor() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving a MAIN/LAUNCHER intent limited to this package checks that PESmooth is the
        // declared entry screen.
        assertEquals(PESmooth.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name);
        PESmooth launcher = Screens.start(PESmooth.class, main);
        Intent chooser = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri image = Screens.writeImage("pick.png", 60, 40, Color.RED);
        // The result is delivered against the chooser request, and the picked image is then shown
        // at its full 60-pixel width.
        shadowOf(launcher).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        Bitmap shown = ((BitmapDrawable) ((ImageView) launcher.findViewById(R.id.iv_smooth)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());

        // Done must start the editor with the same URI, leave the shown bitmap in
        // EditorState.editedBitmap and finish the launcher.
        Screens.done(launcher);
        Intent editor = Screens.next(launcher);
        assertEquals(PEImageEditing.class.getName(), editor.getComponent().getClassName());
        assertEquals(image, editor.getData());
        assertTrue(EditorState.editedBitmap.sameAs(shown));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void cancelledPickFinishes() {
        PESmooth launcher = Screens.start(PESmooth.class, new Intent(Intent.ACTION_MAIN));
        // A cancelled pick, with no data, is enough to finish the launcher.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void undecodableImageToastsAndDoneStays() throws Exception {
        java.io.File bad = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.png");
        // Three bytes with no image header cannot be decoded. The test expects an import-error
        // toast, and a Done tap that starts no activity.
        java.nio.file.Files.write(bad.toPath(), new byte[]{1, 2, 3});
        PESmooth launcher = Screens.start(PESmooth.class, new Intent().setData(Uri.fromFile(bad)));
        assertEquals(launcher.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        Screens.done(launcher);
        assertNull(Screens.next(launcher));
    }
}
