package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Two-finger pinch zoom for the image view it is set on, through setScaleX/setScaleY.
 */
public class TouchZoomListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private boolean zoomEnabled;
    private float zoomSpeed = 0.1f;
    private boolean pinching;
    private float lastDistance;

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
        if (!enabled) {
            pinching = false;
        }
    }

    public void setZoomSpeed(float speed) {
        this.zoomSpeed = speed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                // A finger off the drawn image (or with none drawn) is left to the views below,
                // such as the canvas.
                ImageView image = (ImageView) v;
                RectF drawn = new RectF();
                if (image.getDrawable() != null) {
                    drawn.set(image.getDrawable().getBounds());
                    image.getImageMatrix().mapRect(drawn);
                }
                return drawn.contains(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastDistance = distance(event, 0, 1) * v.getScaleX();
                    pinching = lastDistance > 0f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    // The event comes un-scaled into the view's own coordinates, so the distance is
                    // scaled back to the parent's, where the fingers are.
                    float d = distance(event, 0, 1) * v.getScaleX();
                    if (d > 0f) {
                        // Speed 0.1 follows the fingers exactly; lower is slower, higher faster.
                        float factor = 1f + (d / lastDistance - 1f) * zoomSpeed * 10f;
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, v.getScaleX() * factor));
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                        lastDistance = d;
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event, int i, int j) {
        return (float) Math.hypot(event.getX(i) - event.getX(j), event.getY(i) - event.getY(j));
    }
}
