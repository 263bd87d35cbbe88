package app.util;

/**
 * List set-up helpers under the name the itinerary screens import; see {@link AppUtils}.
 */
public abstract class ListUtils extends AppUtils {
}
