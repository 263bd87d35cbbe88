package preview;

import android.view.Surface;

/** A preview surface handed out and not yet released. */
public final class PendingSurface {
    public Surface surface;
}
