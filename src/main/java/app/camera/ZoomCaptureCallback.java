/*
 * Declares the zoom range getters and the capture-completed, closed and error callbacks of a zoom
 * handler.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;

import app.guide.sync.CaptureResultListener;

public interface ZoomCaptureCallback {
    float getMaxZoom();

    float getMinZoom();

    void onCaptureCompleted(TotalCaptureResult totalCaptureResult);

    void onClosed();

    void onError(CaptureResultListener error);
}
