package util;

/**
 * List and view helpers under the name the schedule and visit screens import; see {@link app.util.AppUtils}.
 */
public abstract class ViewHelper extends app.util.AppUtils {
}
