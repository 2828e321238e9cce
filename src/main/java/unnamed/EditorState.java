package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.appcompat.widget.Toolbar;

import shiva.photoeditor.halifax.apps.HAOther.CustomTypefaceSpan;

/**
 * What the editor's screens hand on to each other: the source image's URI and the bitmap being
 * edited.
 */
public class EditorState {
    public static Uri sourceUri;
    public static Bitmap editedBitmap;

    /**
     * Sets the toolbar's title to the activity's title, drawn in the app font.
     */
    public static void bindToolbar(Activity activity, Toolbar toolbar) {
        SpannableString title = new SpannableString(activity.getTitle());
        title.setSpan(new CustomTypefaceSpan(TextFont.TEXTSTYLE.getTypeface()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(title);
    }

    /**
     * Loads editedBitmap from sourceUri, at the screen's width, when no bitmap is held.
     */
    public static void prepare(Activity activity) {
        if (editedBitmap == null && sourceUri != null) {
            editedBitmap = ImageUtils.loadScaledBitmap(sourceUri, activity, activity.getResources().getDisplayMetrics().widthPixels);
        }
    }

    /**
     * The string resource named by the text, spaces as underscores ("please wait" reads
     * please_wait); the text itself when there is none.
     */
    public static String localize(Context context, String text) {
        int id = context.getResources().getIdentifier(text.replace(' ', '_'), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : text;
    }
}
