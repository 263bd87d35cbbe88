/*
 * Wraps a platform capture callback so it can be passed on as a CameraCaptureCallback; the
 * constructor rejects null with NullPointerException.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.core.impl.CameraCaptureCallback;

public final class CaptureCallbackWrapper extends CameraCaptureCallback {
    public final CameraCaptureSession.CaptureCallback captureCallback;

    public CaptureCallbackWrapper(CameraCaptureSession.CaptureCallback callback) {
        if (callback == null) {
            throw new NullPointerException("captureCallback is null");
        }
        this.captureCallback = callback;
    }
}
