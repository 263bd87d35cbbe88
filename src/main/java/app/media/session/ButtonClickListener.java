package app.media.session;

import android.hardware.camera2.TotalCaptureResult;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.camera.CaptureSessionController;

/**
 * Completes once the camera delivers a capture result of the session update requestId or a later
 * one (the update id is the request's tag).
 */
public final class ButtonClickListener implements CallbackToFutureAdapter.Resolver<Object> {
    public final long requestId;
    public final CaptureSessionController captureControl;

    public ButtonClickListener(long requestId, CaptureSessionController captureControl) {
        this.requestId = requestId;
        this.captureControl = captureControl;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        this.captureControl.addCaptureResultListener((TotalCaptureResult result) -> {
            Object tag = result.getRequest().getTag();
            if (tag instanceof Long && (Long) tag >= this.requestId) {
                completer.set(null);
                return true;
            }
            return false;
        });
        return "waitForSessionUpdateId:" + this.requestId;
    }
}
