/*
 * Tests one completed capture result and returns whether it matches.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureResultMatcher {
    boolean matches(TotalCaptureResult totalCaptureResult);
}
