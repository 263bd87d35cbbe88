package app.camera.access;

/**
 * Thrown by CameraManagerWrapper when the camera service refuses an access; wraps the
 * framework's CameraAccessException or the runtime failure it threw instead.
 */
public class CameraAccessWrapperException extends Exception {
    public CameraAccessWrapperException(Throwable cause) {
        super(cause);
    }
}
