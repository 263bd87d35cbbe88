package app.camera.access;

import android.hardware.camera2.CameraManager;

/** Hands the camera service's availability events on to the wrapped callback. */
public final class AvailabilityCallbackAdapter {
    public final CameraManager.AvailabilityCallback callback;

    public AvailabilityCallbackAdapter(CameraManager.AvailabilityCallback callback) {
        this.callback = callback;
    }
}
