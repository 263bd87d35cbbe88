package app.util3;

/**
 * The shared helper class under the name the text and parsing callers import; the helpers live in
 * {@link util.AppUtils}.
 */
public abstract class StringUtils extends util.AppUtils {
}
