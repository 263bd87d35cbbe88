package app.util;

/**
 * List set-up helpers under the name the more-panel and coupon lists import; see {@link AppUtils}.
 */
public abstract class RecyclerViewUtils extends AppUtils {
}
