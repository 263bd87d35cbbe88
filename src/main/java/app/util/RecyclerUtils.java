package app.util;

/**
 * List set-up helpers under the name the POI screens import; see {@link AppUtils}.
 */
public abstract class RecyclerUtils extends AppUtils {
}
