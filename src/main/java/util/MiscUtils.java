package util;

/**
 * The shared helper class under the name the weather and guide screens import; see {@link AppUtils}.
 */
public abstract class MiscUtils extends AppUtils {
}
