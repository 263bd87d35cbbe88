package app.util;

/**
 * Web Mercator pixel conversions under the name the map overlays import; see {@link AppUtils}.
 */
public abstract class MapProjection extends AppUtils {
}
