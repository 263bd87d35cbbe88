package app.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import app.location3.LocationCache;
import app.login.MultiTypeHolder;
import app.parcel.BackgroundTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.GeoUtils;

import completion.CompletionTask;

/**
 * The type Location result callback.
 */
public final class LocationResultCallback extends LocationCallback {

    /**
     * Instantiates a new Location result callback.
     *
     * @param owner                   the owner
     * @param callback                the callback
     * @param locationWaitingNotified the location waiting notified
     */
    public LocationResultCallback(@NonNull final LifecycleOwner owner, @NonNull final MultiTypeHolder callback, final boolean locationWaitingNotified) {
        super();

        // done makes this callback one-shot: once it is set to 1, later results are ignored.
        this.done = 0;

        this.owner = owner;
        this.locationWaitingNotified = locationWaitingNotified;
        this.callback = callback;
    }

    /**
     * This is the callback that is notified when the location changed.
     *
     * @param result source object.
     */
    @Override
    public void onLocationResult(@NonNull final LocationResult result) {
        if (0 != this.done) {
            return;
        }

        final LifecycleOwner owner = this.owner;

        if (TripHelper.isHostFinished(owner)) {
            return;
        }

        try {
            final FragmentActivity activity = TripHelper.asFragmentActivity(owner);
            if (null == activity) {
                // With no activity the updates can't be removed, so this only stops handling
                // further results.
                this.done = 1;
                return;
            }

            // Event object.
            final Location location = result.getLastLocation();

            // Do location services is enabled, so we can request the user location.
            if (GeoUtils.isValidLocation(location)) {
                final MultiTypeHolder callback = this.callback;

                // Cache location.
                if (null != location) {
                    LocationCache.instance.location = location;
                }

                // Run background task to check if callback is in bound.
                final BackgroundTask task = new LocationCheckTask(
                        activity,
                        location,
                        false,
                        this.locationWaitingNotified,
                        callback
                );
                // isFromCache is false, so an out-of-bound fix is reported through
                // onLocationOutOfBound instead of starting another request.
                TaskExecutor.runOnDiskThread(task);
            } else {
                // An invalid fix ends the wait regardless of locationWaitingNotified.
                this.callback.notifyLocationWaitingEnd();
            }
        } catch (final Exception ignored) {
            // The updates are removed below anyway.
        } catch (final Throwable throwable) {
            // Errors mark done and propagate without removing updates. Ordinary exceptions fall
            // through to the removal below.
            this.done = 1;
            throw throwable;
        }

        this.done = 1;

        // The activity is looked up again, since the earlier lookup may have returned early.
        final FragmentActivity activity = TripHelper.asFragmentActivity(owner);

        if (null == activity) {
            return;
        }

        LocationServices
                .getFusedLocationProviderClient(activity)
                .removeLocationUpdates(this.registration)
                .addOnCompleteListener(new CompletionTask(4));
    }

    /**
     * Do callback should be called.
     */
    public int done;

    /**
     * The wrapper that was registered for this callback, removed after the one result.
     */
    public LocationCallback registration;

    /**
     * Callback.
     */
    public final MultiTypeHolder callback;

    /**
     * The Owner.
     */
    public final LifecycleOwner owner;

    /**
     * Do location waiting be notified.
     */
    public final boolean locationWaitingNotified;
}
