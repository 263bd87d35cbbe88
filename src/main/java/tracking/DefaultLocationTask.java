package tracking;

import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import app.remote.TravelApi;

/**
 * Shares the device's location with the agency (TravelApi.postLocation), off the main thread.
 */
public final class DefaultLocationTask extends LocationTask {

    @Override
    public void onLocation(Location location, CallbackToFutureAdapter.Completer<Object> completer) {
        if (location == null) {
            completer.set(ListenableWorker.Result.success());
            return;
        }
        new Thread(() -> {
            TravelApi.postLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                    location.getTime() / 1000L, context);
            completer.set(ListenableWorker.Result.success());
        }).start();
    }
}
