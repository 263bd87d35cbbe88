package style;

import com.globus.avalon.guides.R;

/**
 * Attributes read by the styled text widgets: index 0 is the font file to load (fontFileName).
 */
public final class StyleAttributes {

    public static final int[] attrs = {R.attr.fontFileName};

    private StyleAttributes() {
    }
}
