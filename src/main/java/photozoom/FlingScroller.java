package photozoom;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller a fling of the zoomed image runs on; forceFinished stops it.
 */
public final class FlingScroller {
    public final OverScroller overScroller;

    public FlingScroller(Context context) {
        this.overScroller = new OverScroller(context);
    }
}
