/*
 * Holds the alpha of the shared scrim color constant, computed once when the class loads.
 */
package app.dispatch;

import android.graphics.Color;

public abstract class ScrimColors {
    public static final int scrimAlpha;

    static {
        scrimAlpha = Color.alpha(-1728053248);
    }
}
