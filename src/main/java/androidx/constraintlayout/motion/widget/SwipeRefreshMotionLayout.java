package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The trip dashboard's collapsing header (tripDestinationML): a MotionLayout that sits inside the
 * screen's SwipeRefreshLayout. While the header is collapsed (progress above 0) it reports that it
 * can still scroll up, so a downward swipe expands the header instead of starting a refresh.
 */
public class SwipeRefreshMotionLayout extends MotionLayout {

    public SwipeRefreshMotionLayout(Context context) {
        super(context);
    }

    public SwipeRefreshMotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshMotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 && getProgress() > 0f || super.canScrollVertically(direction);
    }
}
