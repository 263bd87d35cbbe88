package callbacks;

import android.location.Location;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.OnSuccessListener;

import app.location.LocationHelper;
import app.login.MultiTypeHolder;

/**
 * Receives the fused provider's last known fix and hands it on as a cached fix: an invalid or
 * missing one makes LocationHelper request a fresh location.
 */
public final class LastLocationListener implements OnSuccessListener<Location> {
    public final boolean signalStart;
    public final boolean allowLocationUpdates;
    public final MultiTypeHolder callback;
    public final LifecycleOwner destination;

    public LastLocationListener(boolean signalStart, boolean allowLocationUpdates, MultiTypeHolder callback, LifecycleOwner destination) {
        this.signalStart = signalStart;
        this.allowLocationUpdates = allowLocationUpdates;
        this.callback = callback;
        this.destination = destination;
    }

    @Override
    public void onSuccess(Location location) {
        LocationHelper.handleLocation(location, signalStart, true, allowLocationUpdates, callback, destination);
    }
}
