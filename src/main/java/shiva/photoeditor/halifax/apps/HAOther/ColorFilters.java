/*
 * Applies one fixed 4x5 color matrix per method to an ImageView via setColorFilter. Android's
 * ColorMatrix computes each output channel as a·R + b·G + c·B + d·A + e (rows R, G, B, A) and
 * clamps it to 0–255. Each call replaces the view's previous filter instead of stacking on it, and
 * only drawing changes, not the bitmap. Every method returns the ImageView it was given.
 */
package shiva.photoeditor.halifax.apps.HAOther;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ColorFilters {

    /**
     * The three color rows are equal, so R, G and B all get the same weighted sum; the weights
     * total 1.0, so white stays 255, and alpha is untouched.
     */
    public static ImageView applyGrayscale(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0,      0,      0,      1, 0,
                }));
        return imgColored;
    }

    /**
     * Subtracts 60 from red and green and 90 from blue (100,100,100 becomes 40,40,10). The alpha
     * row adds 255 to non-negative terms, so after clamping every pixel is fully opaque.
     */
    public static ImageView applyTint(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1, 0, 0, 0, -60,
                        0, 1, 0, 0, -60,
                        0, 0, 1, 0, -90,
                        0.213f, 0.715f, 0.072f, 0, 255
                }));
        return imgColored;
    }

    /**
     * Same color shift as applyTint, but alpha becomes 255 minus the weighted sum: black stays
     * opaque, white becomes fully transparent, and mid-gray 128 gives alpha 127.
     */
    public static ImageView applyInvertedTint(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1, 0, 0, 0, -60,
                        0, 1, 0, 0, -60,
                        0, 0, 1, 0, -90,
                        -0.213f, -0.715f, -0.072f, 0, 255
                }));
        return imgColored;
    }

    /**
     * Keeps red and green, adds 90 to blue (blue 200 clamps to 255), and forces opaque alpha as
     * applyTint does.
     */
    public static ImageView applyBrighten(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1, 0, 0, 0,  0,
                        0, 1, 0, 0,  0,
                        0, 0, 1, 0,  90,
                        0.213f, 0.715f, 0.072f, 0, 255
                }));
        return imgColored;
    }

    /**
     * All color rows are zero, so every pixel turns black; alpha is taken from the source red
     * channel, so red 255 shows as opaque black and red 0 vanishes.
     */
    public static ImageView applyBlackout(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        0, 0, 0, 0,  0,
                        0, 0, 0, 0,  0,
                        0, 0, 0, 0,   0,
                        1, 0, 0, 0, 0
                }));
        return imgColored;
    }

    /**
     * Pure per-channel scaling with no offsets: red ×1.375 turns 100 into 137.5, and red 186 or
     * above clamps to 255. Alpha ×1.68 leaves opaque pixels at 255 but raises alpha 128 to about
     * 215.
     */
    public static ImageView applyWarm(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.375f, 0,               0f,               0f,  0f,
                        0f,              1.390625f, 0f,               0f,  0f,
                        0f,              0f,               1.1640625f, 0f,   0f,
                        0f,              0f,               0f,               1.6796875f, 0f
                }));
        return imgColored;
    }

    /**
     * Scales red most (×1.52, so red 168 already clamps to 255) and blue least; the alpha factor
     * only changes partly transparent pixels.
     */
    public static ImageView applySoftWarm(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.5234375f, 0,               0f,               0f,  0f,
                        0f,              1.203125f,   0f,               0f,  0f,
                        0f,              0f,               1.015625f,  0f,   0f,
                        0f,              0f,               0f,               1.28125f, 0f
                }));
        return imgColored;
    }

    /**
     * Scales blue most and red least, so gray 150 becomes about 156, 205, 225.
     */
    public static ImageView applyGolden(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.0390625f, 0,               0f,               0f,  0f,
                        0f,              1.3671875f,   0f,               0f,  0f,
                        0f,              0f,               1.5f,        0f,   0f,
                        0f,              0f,               0f,               1.4921875f, 0f
                }));
        return imgColored;
    }

    /**
     * Boosts red and green by about 1.56 and leaves blue as is; gray 120 becomes about 188, 188,
     * 120.
     */
    public static ImageView applyVivid(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.5625f, 0,               0f,               0f,  0f,
                        0f,              1.565625f,   0f,               0f,  0f,
                        0f,              0f,               1f,         0f,      0f,
                        0f,              0f,               0f,               1.5234375f, 0f
                }));
        return imgColored;
    }

    /**
     * The only scaling preset with an alpha factor below 1: opaque pixels drop to alpha about 205,
     * so the image is partly see-through.
     */
    public static ImageView applyFade(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        .9609375f, 0,                 0f,               0f,  0f,
                        0f,              1.6171875f,   0f,               0f,  0f,
                        0f,              0f,                1.40625f,0f,      0f,
                        0f,              0f,                0f,               0.8046875f, 0f
                }));
        return imgColored;
    }

    /**
     * Cuts red to about 71% (200 becomes 142) while raising green and blue about 1.35×; alpha
     * ×1.99 makes any alpha of 128 or more fully opaque.
     */
    public static ImageView applyCool(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        0.7109375f, 0,               0f,               0f,  0f,
                        0f,              1.34375f,   0f,               0f,  0f,
                        0f,              0f,               1.35625f,0f,      0f,
                        0f,              0f,               0f,               1.9921875f, 0f

                }));
        return imgColored;
    }

    public static ImageView applySepia(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(createWarmGrayMatrix()));
        return imgColored;
    }

    /**
     * postConcat makes the blue scale run after the saturation step, so a pixel that grays to 200
     * ends as 200, 200, 160 with alpha kept.
     */
    private static ColorMatrix createWarmGrayMatrix() {
        ColorMatrix cm = new ColorMatrix();

        // Convert to grayscale first, to remove original color
        cm.setSaturation(0f); // 0f = fully grayscale

        // Apply warm tone (reduce blue, keep red/green fairly intact)
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1f, 1f, 0.8f, 1f); // R, G, B, A scale

        cm.postConcat(warm);

        return cm;
    }

    /**
     * Green ×1.25 and blue ×1.14 outweigh red ×1.07; alpha ×1.41 lifts 128 to about 181.
     */
    public static ImageView applyMildWarm(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.0703125f, 0,               0f,               0f,  0f,
                        0f,              1.25f,       0f,               0f,  0f,
                        0f,              0f,               1.140625f,0f,      0f,
                        0f,              0f,               0f, 1.4140625f, 0f
                }));
        return imgColored;
    }

    /**
     * Raises red slightly and cuts blue to about 40%, so gray 200 becomes about 239, 134, 80;
     * alpha is scaled to about 73%, leaving opaque pixels at about 185.
     */
    public static ImageView applyMutedBlue(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.1953125f, 0,               0f,               0f,  0f,
                        0f,              0.671875f,    0f,               0f,  0f,
                        0f,              0f,               0.3984375f,0f,    0f,
                        0f,              0f,               0f, 0.7265625f, 0f
                }));
        return imgColored;
    }

    /**
     * Same color rows as applyMutedBlue; only the alpha factor differs, so the result is opaque
     * wherever source alpha is 137 or more.
     */
    public static ImageView applyDeepBlue(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.1953125f, 0,               0f,               0f,  0f,
                        0f,              0.671875f,    0f,               0f,  0f,
                        0f,              0f,               0.3984375f,0f,    0f,
                        0f,              0f,               0f,  1.8671875f, 0f
                }));
        return imgColored;
    }

    /**
     * Red halves, green drops to 20%, and the negative blue factor clamps every blue value to 0.
     * Alpha becomes A minus R, so an opaque pure-red pixel turns transparent while opaque black
     * stays opaque.
     */
    public static ImageView applyDarkContrast(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        0.5f, 0,               0f,               0f,  0f,
                        0f,     0.2f,               0f,               0f,  0f,
                        0f,     0f,            -1.8f,               0f,      0f,
                        -1.0f,     0f,               0f,            1.0f, 0f
                }));
        return imgColored;
    }

    /**
     * Each color channel maps to 3.2·x − 280.5: inputs up to 87 clamp to 0, 88 gives about 1, and
     * 168 or more clamps to 255.
     */
    public static ImageView applyHighKey(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        3.2f, 0,               0f,             0f,  -280.5f,
                        0f,             3.2f,               0f,  0f, -280.5f,
                        0f,              0f,                3.2f,     0f, -280.5f,
                        0f,              0f,               0f,            1.0f, 0f
                }));
        return imgColored;
    }

    /**
     * Each color channel maps to 1.5·x − 63.75, which leaves 127.5 fixed: 200 becomes 236.25, 60
     * becomes 26.25, and values below 42.5 or above 212.5 clamp.
     */
    public static ImageView applyStrongContrast(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.5f, 0,              0f,               0f,  -(255 * .25f),
                        0,     1.5f,              0f,               0f, -(255 * .25f),
                        0f,             0f,               1.5f,    0f, -(255 * .25f),
                        0f,             0f,               0f,    1.0f, 0f
                }));
        return imgColored;
    }

    /**
     * Doubles color, so channels of 128 or more clamp to 255, and halves alpha, so an opaque image
     * draws at alpha 127.5.
     */
    public static ImageView applyBoldLight(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        2.0f, 0f, 0f,               0f,  0f,
                        0f,  2.0f, 0f,               0f,  0f,
                        0f,  0f,  2.0f,               0f,  0f,
                        0f,  0f,  0f,            .5f, 0f
                }));
        return imgColored;
    }

    /**
     * RGB doubled, then a tenth of full scale (25.5) taken off each channel; alpha is kept.
     */
    public static ImageView applyBoldLightTinted(ImageView imgColored) {
        // A channel of 141 or more still clamps to 255, and 12 or less becomes 0.
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        2.0f, 0f,   0f,               0f,  -25.5f,
                        0f,   2.0f, 0f,               0f,  -25.5f,
                        0f,   0f,   2.0f,               0f,  -25.5f,
                        0f,   0f,   0f,                 1.0f, 0f
                }));
        return imgColored;
    }

    /**
     * Zero color factors give every pixel the fixed color 60, 60, 90; only alpha varies, as 255
     * minus the weighted sum, so dark areas show that color and white areas vanish.
     */
    public static ImageView applyNegativeTint(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        0, 0, 0, 0, 60,
                        0, 0, 0, 0, 60,
                        0, 0, 0, 0, 90,
                        -0.213f, -0.715f, -0.072f, 0, 255
                }));
        return imgColored;
    }

    /**
     * Same color offsets as applyTint, but alpha passes through, so transparency matches the
     * source.
     */
    public static ImageView applyDarkRed(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.0f, 0f,   0f,             0f,  -60f,
                        0f,   1.0f, 0f,             0f,  -60f,
                        0f,   0f,   1.0f,           0f,  -90f,
                        0f,   0f,   0f,             1.0f,  0f
                }));
        return imgColored;
    }

    /**
     * Every output equals its input; installing it replaces any preset set before.
     */
    public static ImageView applyIdentity(ImageView imgColored) {
        imgColored.setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        1.0f, 0f,   0f,             0f,  0f,
                        0f,   1.0f, 0f,             0f,  0f,
                        0f,   0f,   1.0f,           0f,  0f,
                        0f,   0f,   0f,             1.0f,  0f
                }));
        return imgColored; // unchanged
    }
}
