/*
 * Hands each completed capture result to the ZoomCaptureCallback held in the ListHelper's delegate
 * field. matches always returns false, so no result is ever reported as a match.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;

import control.ListHelper;

public final class CaptureResultForwarder implements CaptureResultMatcher {
    public final ListHelper holder;

    public CaptureResultForwarder(ListHelper watcher) {
        this.holder = watcher;
    }

    @Override
    public final boolean matches(TotalCaptureResult totalCaptureResult) {
        ZoomCaptureCallback callback = (ZoomCaptureCallback) this.holder.delegate;
        callback.onCaptureCompleted(totalCaptureResult);
        return false;
    }
}
