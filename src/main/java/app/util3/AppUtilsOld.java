package app.util3;

/**
 * The shared helper class under its older name, with the older names of the map position keys;
 * see {@link util.AppUtils}.
 */
public abstract class AppUtilsOld extends util.AppUtils {

    public static String getLatitudeKey(Class cls, String destinationId) {
        return latitudeKey(cls, destinationId);
    }

    public static String getLongitudeKey(Class cls, String destinationId) {
        return longitudeKey(cls, destinationId);
    }

    public static String getZoomLevelKey(Class cls, String destinationId) {
        return zoomLevelKey(cls, destinationId);
    }
}
