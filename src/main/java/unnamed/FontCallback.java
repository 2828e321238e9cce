/*
 * Receives a loaded typeface, flagged if cached, or an error reason.
 */
package unnamed;

import android.graphics.Typeface;

public abstract class FontCallback {
    public abstract void onError(int reason);

    public abstract void onFontLoaded(Typeface font, boolean fromCache);
}
