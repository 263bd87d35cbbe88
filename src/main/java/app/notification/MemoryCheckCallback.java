/*
 * Links a notification activity to status and result callbacks: it reports running until the
 * activity is finishing, and each result triggers the activity's memory-space check.
 */
package app.notification;

import result.ActivityResultParcel;
import result.Callback2;
import app.state4.RunStatus;
import com.velbevik.view.BaseNotificationActivity;

public final class MemoryCheckCallback implements RunStatus, Callback2 {

    public final BaseNotificationActivity activity;

    public MemoryCheckCallback(BaseNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRunning() {
        return !activity.isFinishing();
    }

    @Override
    public void onResult(Object data) {
        ActivityResultParcel promise1 = (ActivityResultParcel) data;
        activity.onTryCheckMemorySpace();
    }
}
