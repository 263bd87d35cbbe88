package app.common;

/**
 * The shared helper class under the name the page render task imports; see {@link util.AppUtils}.
 */
public abstract class AppUtils extends util.AppUtils {
}
