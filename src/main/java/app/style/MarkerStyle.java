package app.style;

/**
 * Drawing style shared by the AR map markers; MapMarker.defaultStyle holds the one in use, none
 * while no style is set. It keeps the pinhole projection of the camera view: the focal length
 * (from the horizontal field of view) and the view size; cameraPoint and screenPoint are the
 * scratch buffers of one marker's projection.
 */
public final class MarkerStyle {
    /** Horizontal field of view of the camera preview, in radians. */
    public static final float fieldOfView = (float) Math.toRadians(45);
    public static final float[] cameraPoint = new float[3];
    public static final float[] screenPoint = new float[3];

    public float focalLength;
    public int viewWidth;
    public int viewHeight;
}
