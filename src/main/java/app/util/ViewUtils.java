package app.util;

/**
 * List set-up helpers under the name the activity holder imports; see {@link AppUtils}.
 */
public abstract class ViewUtils extends AppUtils {
}
