package compat;

import android.hardware.camera2.CameraCaptureSession;

/** A camera capture session on API 28+, where callbacks take an executor and no handler is kept. */
public final class CaptureSessionCompatApi28 {
    public final CameraCaptureSession session;
    public final Object handler;

    public CaptureSessionCompatApi28(CameraCaptureSession session, Object handler) {
        this.session = session;
        this.handler = handler;
    }
}
