package app.guide.sync;

/** The failure a camera reports to its zoom and capture callback (ZoomCaptureCallback.onError). */
public class CaptureResultListener extends Exception {
    public CaptureResultListener(String message) {
        super(message);
    }
}
