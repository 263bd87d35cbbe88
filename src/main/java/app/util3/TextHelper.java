package app.util3;

/**
 * The shared helper class under the name the text callers import; see {@link util.AppUtils}.
 */
public abstract class TextHelper extends util.AppUtils {

    /** A text trimmed, with its line breaks as "\n". */
    public static String normalize(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }
}
