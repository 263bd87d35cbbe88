package tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.google.android.gms.location.LocationServices;

import app.trip.util.TripUtils;

/**
 * The job a location worker runs: it takes the device's last known location and hands it to
 * {@link #onLocation}, which completes the worker's completer with a ListenableWorker.Result.
 */
public abstract class LocationTask {

    /** The application context, set by the worker that owns the task. */
    public Context context;
    public boolean released;

    /**
     * Without location permission, or when no location is known, the work ends successfully
     * without doing anything.
     */
    @SuppressLint("MissingPermission")
    public void start(CallbackToFutureAdapter.Completer<Object> completer) {
        if (context == null || !TripUtils.hasLocationPermission(context)) {
            completer.set(ListenableWorker.Result.success());
            return;
        }
        try {
            LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (released) {
                            completer.set(ListenableWorker.Result.success());
                        } else {
                            onLocation(location, completer);
                        }
                    })
                    .addOnFailureListener(e -> completer.set(ListenableWorker.Result.success()));
        } catch (Exception e) {
            completer.set(ListenableWorker.Result.success());
        }
    }

    public abstract void onLocation(Location location, CallbackToFutureAdapter.Completer<Object> completer);

    /** Called when the worker stops; a location that arrives later is dropped. */
    public void release() {
        released = true;
    }
}
