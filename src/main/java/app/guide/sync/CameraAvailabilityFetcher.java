package app.guide.sync;

import java.util.List;

/**
 * Lists the device's cameras through its camera manager and keeps the last list, or the failure
 * of the last listing.
 */
public final class CameraAvailabilityFetcher {
    public final Object cameraManager;
    public List cameras;
    public Throwable error;

    public CameraAvailabilityFetcher(Object cameraManager) {
        this.cameraManager = cameraManager;
    }

    public synchronized void onCameraIdsResult(List cameras, Throwable error) {
        this.cameras = cameras;
        this.error = error;
    }
}
