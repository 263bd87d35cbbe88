package app.state;

import android.net.ConnectivityManager;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.NetworkStateTrackerKt;

/**
 * The active network's state read from the connectivity manager (the way WorkManager reads it
 * before API 28): connected, validated, metered, not roaming.
 */
public final class SubjectData {

    private SubjectData() {
    }

    public static NetworkState currentState(ConnectivityManager connectivityManager) {
        return NetworkStateTrackerKt.getActiveNetworkState(connectivityManager);
    }
}
