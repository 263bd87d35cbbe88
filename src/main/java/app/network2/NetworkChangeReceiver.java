/*
 * Tracks whether the active network is connected. It calls the wrapped delegate's s() on the
 * owning NetworkAwareStream only when the state changes from disconnected to connected.
 */
package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final NetworkAwareStream monitor;
    /**
     * Starts false, so the first broadcast that reports a connection also triggers s().
     */
    public boolean connected = false;

    public NetworkChangeReceiver(NetworkAwareStream streamContext) {
        this.monitor = streamContext;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean was = this.connected;
        // A null active network counts as disconnected. Going false to true calls s(), while
        // repeated connected broadcasts (true to true) do not.
        this.connected = info != null && info.isConnected();
        if (this.connected && !was) {
            this.monitor.delegate.s();
        }
    }
}
