/*
 * Forwards every capture-session event it overrides to the wrapped platform callback, passing the
 * arguments through unchanged. It also stores an extra listener object that the forwarding never
 * reads. When the wrapped callback is null, each event is dropped, so an adapter can exist before
 * a real callback does.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Passes a capture session's callbacks on to the given platform callback; the listener is kept
 * with it for the caller.
 */
public final class CaptureCallbackAdapter extends CameraCaptureSession.CaptureCallback {
    /**
     * Kept only for the caller; no method here uses it.
     */
    public final Object listener;
    private final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackAdapter(Object listener, CameraCaptureSession.CaptureCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        // The null check is repeated in each override, so a null callback turns every event into a
        // no-op instead of a NullPointerException.
        if (callback != null) callback.onCaptureStarted(session, request, timestamp, frameNumber);
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        if (callback != null) callback.onCaptureCompleted(session, request, result);
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        if (callback != null) callback.onCaptureFailed(session, request, failure);
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
        if (callback != null) callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        if (callback != null) callback.onCaptureSequenceAborted(session, sequenceId);
    }
}
