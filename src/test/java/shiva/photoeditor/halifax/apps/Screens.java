/*
 * Helpers that build activities through Robolectric and drive them as a user would: write a
 * one-colour PNG, start a screen, tap Done, read the next started intent and search a view tree.
 * openEditor chains these steps, launcher then Done then editor. idle drains the main looper after
 * each step, so work posted by the screens has run before a test asserts.
 */
package shiva.photoeditor.halifax.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import shiva.photoeditor.halifax.apps.HAActivites.PEImageEditing;
import shiva.photoeditor.halifax.apps.HAActivites.PESmooth;

/**
 * Test helper: reaches the screens the way a user does (launcher, pick, Done).
 */
public class Screens {

    /** Writes a PNG of one colour into the app's cache folder. */
    public static Uri writeImage(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible; idle then
        // runs anything it posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Done menu item. */
    public static void done(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        idle();
    }

    /** The intent of the screen the activity started last. */
    public static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each started intent can be read once; the
        // result is null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Views that are not ViewGroups fail the loop test at once, so a leaf that does not match
        // returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Launcher with the image as its data, then Done: the editor as it opens. */
    public static PEImageEditing openEditor(Uri image) {
        PESmooth launcher = start(PESmooth.class, new Intent(Intent.ACTION_MAIN).setData(image));
        done(launcher);
        // The launcher's last started intent, the one aimed at the editor, is reused unchanged to
        // build the editor.
        return start(PEImageEditing.class, next(launcher));
    }
}
