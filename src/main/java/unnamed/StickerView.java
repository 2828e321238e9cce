package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-size overlay view drawing one bitmap through a matrix. The user moves it by dragging the
 * bitmap, and in edit mode deletes it (top-left handle) or scales and rotates it (bottom-right
 * handle). Touches outside the bitmap and its handles are not consumed.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onRemove();

        void onBringToFront(StickerView s);

        void onSelect(StickerView s);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    // Gesture already handled on ACTION_DOWN (delete); later events are just consumed.
    private static final int MODE_DONE = 3;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private Bitmap bitmap;
    private boolean needsCentring;
    private boolean inEdit;
    private StickerOperationListener listener;

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12f * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(Math.max(1f, density));
        framePaint.setColor(Color.WHITE);
        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(Color.RED);
        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        needsCentring = true;
        if (getWidth() > 0 && getHeight() > 0) {
            centreBitmap(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needsCentring && w > 0 && h > 0) {
            centreBitmap(w, h);
        }
    }

    /** Natural size, scaled down to fit the view if larger, centred. */
    private void centreBitmap(int w, int h) {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float scale = Math.min(1f, Math.min(w / bw, h / bh));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        needsCentring = false;
    }

    /** Corners of the transformed bitmap: top-left, top-right, bottom-right, bottom-left. */
    private float[] mappedCorners() {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float[] pts = {0, 0, bw, 0, bw, bh, 0, bh};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] mappedCentre() {
        float[] pt = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(pt);
        return pt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = mappedCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius;
    }

    private boolean insideBitmap(float x, float y) {
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] >= 0 && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mode = MODE_NONE;
                if (bitmap == null) {
                    return false;
                }
                float[] c = mappedCorners();
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    mode = MODE_DONE;
                    if (listener != null) {
                        listener.onRemove();
                    }
                } else if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_ROTATE;
                } else if (insideBitmap(x, y)) {
                    if (listener != null) {
                        listener.onSelect(this);
                        listener.onBringToFront(this);
                    }
                    mode = MODE_MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == MODE_NONE) {
                    return false;
                }
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE && bitmap != null) {
                    float[] ctr = mappedCentre();
                    float d0 = (float) Math.hypot(lastX - ctr[0], lastY - ctr[1]);
                    float d1 = (float) Math.hypot(x - ctr[0], y - ctr[1]);
                    // Skip steps at the centre itself, which would collapse the matrix.
                    if (d0 >= 1f && d1 >= 1f) {
                        float angle = (float) Math.toDegrees(
                                Math.atan2(y - ctr[1], x - ctr[0])
                                        - Math.atan2(lastY - ctr[1], lastX - ctr[0]));
                        matrix.postScale(d1 / d0, d1 / d0, ctr[0], ctr[1]);
                        matrix.postRotate(angle, ctr[0], ctr[1]);
                        invalidate();
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean consumed = mode != MODE_NONE;
                mode = MODE_NONE;
                return consumed;
            }
            default:
                return mode != MODE_NONE;
        }
    }
}
