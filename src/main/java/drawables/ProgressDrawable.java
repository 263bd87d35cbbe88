package drawables;

import android.graphics.drawable.Drawable;

/** A drawable that draws a progress value; an animator sets progress and asks for a redraw. */
public abstract class ProgressDrawable extends Drawable {

    /** The progress drawn, 0 to 1. */
    public float progress;
}
