package zoom;

import android.graphics.PointF;

/**
 * Remembers that a double tap is under way and where its second tap went down.
 */
public class DoubleTapTracker {
    public boolean doubleTapping;
    public PointF doubleTapPoint;
}
