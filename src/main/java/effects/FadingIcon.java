package effects;

import android.graphics.drawable.Drawable;

/** An icon faded in or out by an animation: its drawable's alpha and the fraction reached. */
public final class FadingIcon {

    public final Drawable drawable;
    /** 0 hidden, 1 fully shown. */
    public float fadeFraction = 1f;

    public FadingIcon(Drawable drawable) {
        this.drawable = drawable;
    }
}
