package unnamed;

import android.graphics.Typeface;

import shiva.photoeditor.halifax.apps.HAOther.AppConfig;
import shiva.photoeditor.halifax.apps.HAOther.PEAppStarting;

/**
 * The app's fonts, each read from its asset once and kept.
 */
public enum TextFont {
    TEXTSTYLE;

    private Typeface typeface;

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = AppConfig.loadTypeface(PEAppStarting.getInstance());
        }
        return typeface;
    }
}
