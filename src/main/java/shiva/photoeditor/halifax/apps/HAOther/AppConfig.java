/*
 * Static app-wide settings: two link strings, the folder path for saved pictures, a shared mutable
 * list of saved image paths, and a font loader.
 */
package shiva.photoeditor.halifax.apps.HAOther;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.util.ArrayList;

public class AppConfig {

    public static String aboutUrl             = "https://developer.example/p/is-important-to-apps.html";
    public static String developerUrl         = "https://play.google.com/store/apps/developer?id=Example+Studio";

    /**
     * Built once at class load and ends with a slash, so a file name can be appended directly.
     */
    public static String saveDirectory = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/Diwali Photo Editor/";
    public static ArrayList<String> savedImagePaths = new ArrayList<>();
    /**
     * Creates a new Typeface from the bundled asset font on every call; nothing is cached.
     */
    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }
}
