package app.util3;

/**
 * The shared helper class under the name the route options import; see {@link util.AppUtils}.
 */
public abstract class StringHelper extends util.AppUtils {
}
