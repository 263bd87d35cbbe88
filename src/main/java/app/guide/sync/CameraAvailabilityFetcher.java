package app.guide.sync;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Lists the cameras of the device on its executor (TaskRunnable kind 20 reads the ids from the
 * camera manager) and keeps the last result or error.
 */
public class CameraAvailabilityFetcher {
    /** The camera manager wrapper the ids are read from. */
    public final Object cameraManager;
    public final Executor executor;
    public List cameras;
    public Throwable error;

    public CameraAvailabilityFetcher(Object cameraManager, Executor executor) {
        this.cameraManager = cameraManager;
        this.executor = executor;
    }

    /** Called with the cameras found, or with the error that stopped the listing. */
    public void onCameraIdsResult(List cameras, Throwable error) {
        this.cameras = cameras;
        this.error = error;
    }
}
