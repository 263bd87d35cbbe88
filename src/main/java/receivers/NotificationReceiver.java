package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbevik.view.BaseNotificationActivity;

import app.chat.ChatFragment;
import app.connectivity.ThreadFragment;
import util.AppUtils;
import com.velbevik.view.travel.trip.activity.TripActivity;
import app.risk.RiskAlertDialog;

/**
 * In-app receiver of the ordered push broadcasts. A screen that already shows what a push is about
 * takes it (result code 1), so the notification receiver that runs last posts nothing:
 * kind 2, the agent thread (ba2) of ThreadFragment; kind 3, the group chat thread (ba1) of
 * ChatFragment (both match the thread id in BCD_5); kind 5, the in-app messages (ba3) of
 * BaseNotificationActivity, shown there as a dialog for the dialog modes; a saved agent push
 * (123128358) opens its account thread, a saved risk alert push (129874346) its alert page, a saved
 * check-in push (1231243569) its flight's check-in page.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public NotificationReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String threadId = intent.getStringExtra("BCD_5");
        switch (kind) {
            case 2: {
                ThreadFragment fragment = (ThreadFragment) owner;
                if (threadId != null && threadId.equals(fragment.threadId) && fragment.isResumed()) {
                    setResultCode(1);
                }
                return;
            }
            case 3: {
                ChatFragment fragment = (ChatFragment) owner;
                if (threadId != null && threadId.equals(fragment.threadId) && fragment.isResumed()) {
                    setResultCode(1);
                }
                return;
            }
            default: {
                BaseNotificationActivity activity = (BaseNotificationActivity) owner;
                int mode = intent.getIntExtra("KEY_MODE", -1);
                if (!activity.isFinishing() && (mode == 57700 || mode == 57800 || mode == 399)) {
                    setResultCode(1);
                    activity.showNotificationDialog(mode, intent);
                } else if (!activity.isFinishing() && mode == 123128358 && threadId != null) {
                    // The tapped agent push (saved by BaseInAppActivity): its account thread opens,
                    // as the notification centre opens it (the number after "_group_", the trip in BCD_4).
                    String[] threadParts = threadId.split("_group_");
                    if (threadParts.length >= 2) {
                        setResultCode(1);
                        ThreadFragment.showThreadDialog(AppUtils.toIntOrMinusOne(threadParts[1]),
                                activity instanceof TripActivity, AppUtils.toIntOrMinusOne(intent.getStringExtra("BCD_4")),
                                activity.getSupportFragmentManager());
                    }
                } else if (!activity.isFinishing() && mode == 129874346) {
                    // The tapped risk alert push (saved the same way): its alert page opens with the push's data.
                    setResultCode(1);
                    RiskAlertDialog.showRiskAlert(activity.getPayloadFromIntent(intent), activity.getSupportFragmentManager(), activity);
                } else if (!activity.isFinishing() && mode == 1231243569) {
                    // The tapped check-in push (saved the same way): its flight's check-in page opens, as the check-in reminder (1125) opens it.
                    setResultCode(1);
                    activity.handleFlightCheckIn(intent);
                }
            }
        }
    }
}
