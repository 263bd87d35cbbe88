package app.util3;

/**
 * The shared helper class under the name the text callers import; see {@link util.AppUtils}.
 */
public abstract class TextHelper extends util.AppUtils {
}
