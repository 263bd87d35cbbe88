package zoom;

import android.view.MotionEvent;

/**
 * Told when the user flings a zoomable picture; returns true when it used the fling.
 */
public interface FlingListener {
    boolean onFling(MotionEvent down, MotionEvent up, float velocityX);
}
