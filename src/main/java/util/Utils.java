package util;

/**
 * The shared helper class under the short name some screens import; see {@link AppUtils}.
 */
public abstract class Utils extends AppUtils {
}
