package app.camera;

import android.hardware.camera2.TotalCaptureResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the id of the capture session's last update (each update tags its requests with its id)
 * and hands every capture result to the listeners waiting for one; a listener that matches is
 * dropped.
 */
public final class CaptureSessionController {
    public long requestId;
    private final List<CaptureResultMatcher> resultListeners = new ArrayList<>();

    /** The id of the last session update. */
    public synchronized long currentRequestId() {
        return this.requestId;
    }

    public synchronized void addCaptureResultListener(CaptureResultMatcher listener) {
        this.resultListeners.add(listener);
    }

    public synchronized void onCaptureCompleted(TotalCaptureResult result) {
        Iterator<CaptureResultMatcher> it = this.resultListeners.iterator();
        while (it.hasNext()) {
            if (it.next().matches(result)) {
                it.remove();
            }
        }
    }
}
