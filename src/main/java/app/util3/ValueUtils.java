package app.util3;

/**
 * The shared helper class under the name the value-conversion callers import; see {@link util.AppUtils}.
 */
public abstract class ValueUtils extends util.AppUtils {
}
