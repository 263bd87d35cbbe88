package app.camera;

import android.hardware.camera2.TotalCaptureResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Controls one capture session: it numbers the session updates it sends, runs its callbacks on
 * its executor and hands each capture result to the listeners waiting for one.
 */
public class CaptureSessionController {
    public final Executor executor;
    public long requestId;
    public final List<CaptureResultMatcher> resultListeners = new ArrayList<>();

    public CaptureSessionController(Executor executor) {
        this.executor = executor;
    }

    /** The id of the last session update. */
    public long currentRequestId() {
        return requestId;
    }

    public void addCaptureResultListener(CaptureResultMatcher matcher) {
        synchronized (resultListeners) {
            resultListeners.add(matcher);
        }
    }

    /** Gives a capture result to each listener; a listener that matches it is dropped. */
    public void onCaptureResult(TotalCaptureResult result) {
        synchronized (resultListeners) {
            resultListeners.removeIf(matcher -> matcher.matches(result));
        }
    }
}
