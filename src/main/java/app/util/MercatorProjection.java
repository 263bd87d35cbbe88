package app.util;

/**
 * Web Mercator pixel conversions under the name the airport map labels import; see {@link AppUtils}.
 */
public abstract class MercatorProjection extends AppUtils {
}
