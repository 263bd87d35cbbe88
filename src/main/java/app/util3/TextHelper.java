package app.util3;

/**
 * The shared helper class under the name the text callers import; see {@link util.AppUtils}.
 */
public abstract class TextHelper extends util.AppUtils {

    /** A POI's stored text (e.g. its access and transport info, HTML allowed) as styled text; null when blank. */
    public static android.text.Spanned normalize(String html) {
        return html == null ? null : htmlToSpanned(html.trim());
    }
}
