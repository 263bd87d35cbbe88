package app.res;

/**
 * Attribute sets read with obtainStyledAttributes; each array is sorted by attribute id, as that
 * call needs.
 */
public final class StyleableIds {
    private StyleableIds() {
    }

    /** Text metrics of a text appearance: index 4 the line height, index 2 the extra line spacing. */
    public static final int[] attrsCapN = {
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.lineSpacingExtra,
            android.R.attr.letterSpacing,
            android.R.attr.lineHeight
    };
}
