/*
 * Lets a background request retry the network on an activity: any result calls onTryNetworkAgain,
 * and it reports running until the activity is finishing.
 */
package app.fensaria;

import com.velbevik.view.BaseActivity;

import result.Callback2;
import app.state4.RunStatus;

public final class NetworkRetryListener implements RunStatus, Callback2 {

    public final BaseActivity activity;

    public NetworkRetryListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        activity.onTryNetworkAgain();
    }

    @Override
    public boolean isRunning() {
        return !activity.isFinishing();
    }
}
