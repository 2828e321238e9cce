package shiva.photoeditor.halifax.apps.HAOther;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        if (typeface == null) {
            throw new IllegalArgumentException("typeface is null");
        }
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds);
    }

    /**
     * Must match updateDrawState, or text is measured with one font and drawn with another.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint);
    }

    /**
     * Fakes only the style bits the old paint had and the new typeface lacks. For example, old
     * BOLD_ITALIC (3) and new BOLD (1) give 3 & ~1 = 2, so only italic is faked.
     */
    private void applyTypefaceStyle(Paint paint) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = (oldTypeface != null) ? oldTypeface.getStyle() : 0;

        // Style of the custom typeface
        int desiredStyle = typeface.getStyle();

        // Styles of the old typeface that the custom typeface lacks
        int fakeStyle = oldStyle & ~desiredStyle;

        // Apply fake bold if needed
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        // Apply fake italic (skew x) if needed
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f); // Skews text to the right
        }

        // Set new typeface
        paint.setTypeface(typeface);
    }
}
