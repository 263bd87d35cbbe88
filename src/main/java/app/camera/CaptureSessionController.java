package app.camera;

import java.util.concurrent.Executor;

/**
 * Controls one capture session: it numbers the capture requests it sends and runs its callbacks on
 * its executor.
 */
public class CaptureSessionController {
    public final Executor executor;
    public int requestId;

    public CaptureSessionController(Executor executor) {
        this.executor = executor;
    }

    /** The id of the capture request sent last. */
    public int currentRequestId() {
        return requestId;
    }
}
