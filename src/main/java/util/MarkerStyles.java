package util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

import app.util3.FontCache;

/**
 * Typefaces of the text drawn on map markers.
 */
public final class MarkerStyles {
    /** Typefaces already resolved for the cruise map markers, by style name. */
    public static final HashMap<String, Typeface> cache = new HashMap<>();

    private MarkerStyles() {
    }

    /**
     * Accommodation markers draw their symbol glyph, so they use the app's icon font.
     */
    public static Typeface accommodationStyle(Context context) {
        return FontCache.getIconFont(context);
    }
}
