package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;

/**
 * Hands a camera2 session's capture events on to a CameraX capture callback (utils.AppUtils
 * flattenInto wraps the leaves that are not already camera2 callbacks).
 */
public final class CaptureWrapper extends CameraCaptureSession.CaptureCallback {
    public final CameraCaptureCallback callback;

    public CaptureWrapper(CameraCaptureCallback callback) {
        if (callback == null) {
            throw new NullPointerException("cameraCaptureCallback is null");
        }
        this.callback = callback;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        callback.onCaptureStarted(0);
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        callback.onCaptureFailed(0, new CameraCaptureFailure(CameraCaptureFailure.Reason.ERROR));
    }
}
