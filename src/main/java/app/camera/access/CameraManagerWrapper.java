/*
 * Wraps the system camera service so that listing the cameras fails with one checked exception
 * instead of the framework's checked or runtime errors.
 */
package app.camera.access;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * Wraps the framework CameraManager so its access failures come out as one checked exception.
 */
public class CameraManagerWrapper {
    public final CameraManager cameraManager;

    public CameraManagerWrapper(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public String[] getCameraIdList() throws CameraAccessWrapperException {
        try {
            return this.cameraManager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            throw new CameraAccessWrapperException(e);
        }
    }
}
