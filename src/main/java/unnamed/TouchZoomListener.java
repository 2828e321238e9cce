package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger pinch zoom for the view it is set on, through setScaleX/setScaleY.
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
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastDistance = distance(event, 0, 1);
                    pinching = lastDistance > 0f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float d = distance(event, 0, 1);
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
