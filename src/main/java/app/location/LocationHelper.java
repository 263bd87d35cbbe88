package app.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.globus.avalon.guides.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.Task;

import app.login.MultiTypeHolder;

import callbacks.FailureListener;
import callbacks.LastLocationListener;

import app.trip.util.TripUtils;

import app.util3.AppUtils;
import app.util3.GeoUtils;

import app.support.TripHelper;
import app.location3.LocationCache;
import app.parcel.BackgroundTask;
import app.task.TaskExecutor;
import app.ui.action.LocationUpdateCallback;

//
// Class definitions
//

/**
 * This class is mainly used for getting the device location.
 */
public abstract class LocationHelper {

    /**
     * Gets last known location.
     *
     * @param positionID           the position id
     * @param signalStart          if true, signal before waiting location.
     * @param allowLocationUpdates if true, will check the bounds and request location updates, when position out of bounds.
     * @param destination          can be any object (Fragment, FragmentActivity, Activity, or Dialog).
     */
    public static void fetchLastLocation(final int positionID,
                                         final boolean signalStart,
                                         final boolean allowLocationUpdates,
                                         @NonNull final LifecycleOwner destination) {
        // The holder is built before the checks, and the early returns below notify no one.
        final MultiTypeHolder callback = new MultiTypeHolder(positionID, 3, destination);
        if (TripHelper.isHostFinished(destination)) {
            return;
        }

        final Context context = TripHelper.getContextOf(destination);
        if (null == context) {
            return;
        }

        // If there's no location fine permission, do nothing.
        if (!AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        // Check memory cache first.
        final Location cachedLocation = LocationCache.instance.getFreshLocation();
        if (null != cachedLocation) {
            // A cached fix is passed as coming from cache, so a fresh location is requested if it
            // is out of bound. The start of waiting is not signaled on this path.
            LocationHelper.handleLocation(cachedLocation, signalStart, true, allowLocationUpdates, callback, destination);
            return;
        }

        // The start of waiting is signaled only to destinations that implement LocationListener.
        if (signalStart && !TripHelper.isHostFinished(destination) && destination instanceof LocationListener) {
            ((LocationListener) destination).onLocationWaitingStart(positionID);
        }

        LocationServices.getFusedLocationProviderClient(context)
                .getLastLocation()
                .addOnSuccessListener(new LastLocationListener(signalStart, allowLocationUpdates, callback, destination))
                .addOnFailureListener(new FailureListener(4, destination, signalStart));
    }

    /**
     * Request location updates, does nothing when an argument is null.
     *
     * @param callback callback of any.
     * @param context  any context.
     */
    public static void requestUpdatesSafely(@Nullable final LocationUpdateCallback callback, @Nullable final Context context) {
        if (null == context || null == callback) {
            return;
        }

        // Request for location locationUpdate, filter exception.
        requestLocationUpdates(callback, context)
                .addOnFailureListener(new BaseStoreFragment(context));
    }

    /**
     * Handle valid or invalid location.
     *
     * @param location    any location.
     * @param signalStart if true, will signal the end of waiting when the location is delivered.
     * @param isFromCache if true, will request for locationUpdate when location is out of bound.
     * @param checkBounds if true, checks in background whether the location is in bound.
     * @param callback    to notify.
     * @param destination any context.
     */
    public static void handleLocation(@Nullable final Location location, final boolean signalStart, final boolean isFromCache, final boolean checkBounds, @Nullable final MultiTypeHolder callback, @Nullable final LifecycleOwner destination) {
        if (TripHelper.isHostFinished(destination)) {
            return;
        }

        // Valid location.
        final boolean validLocation = GeoUtils.isValidLocation(location);
        // Only a valid fix updates the cache; an invalid or null one triggers a fresh request.
        if (validLocation) {
            // Update cache.
            if (null != location) {
                LocationCache.instance.location = location;
            }
            if (checkBounds) {
                // Run background task to check if callback is in bound.
                final BackgroundTask task = new LocationCheckTask(destination, location, isFromCache, signalStart, callback);
                TaskExecutor.runOnDiskThread(task);
            } else {
                // Without the bounds check, the fix is delivered as in bound.
                deliverLocation(location, isFromCache, signalStart, Boolean.TRUE, callback, destination);
            }
        } else {
            requestFreshLocation(destination, callback, signalStart);
        }
    }

    /**
     * Request for locationUpdate and cache it.
     *
     * @param destination        can be any object (Fragment, FragmentActivity, Activity, or Dialog).
     * @param callback           to request for location and notify.
     * @param notifyLocationWait if true, will signal the end of waiting when done.
     */
    public static void requestFreshLocation(@NonNull final LifecycleOwner destination, @NonNull final MultiTypeHolder callback, final boolean notifyLocationWait) {
        // The LocationResultCallback below is one-shot. The settings result goes to
        // SettingsCheckListener, which ends the wait on failure when notifyLocationWait is set.
        if (TripHelper.isHostFinished(destination)) {
            return;
        }

        // A callback to invoke when we have locationUpdate available.
        final LocationCallback locationCallback = new LocationResultCallback(destination, callback, notifyLocationWait);

        // Object contain callback.
        final LocationUpdateCallback updateCallback = new LocationUpdateCallback(locationCallback);
        ((LocationResultCallback) locationCallback).registration = updateCallback;

        // Ask the context for location with settings enabled.
        LocationHelper
                .requestLocationUpdates(updateCallback, TripHelper.getContextOf(destination))
                .addOnCompleteListener(new SettingsCheckListener(notifyLocationWait,
                        destination,
                        updateCallback,
                        callback));
    }

    /**
     * Request location updates for locationUpdate.
     *
     * @param updateCallback any locationUpdate callback, will be executed on next update.
     * @param context        any context.
     * @return the location settings check task.
     */
    public static Task requestLocationUpdates(@NonNull final LocationCallback updateCallback, @NonNull final Context context) {
        // Safe remove old request.
        FusedLocationProviderClient locationTask = LocationServices.getFusedLocationProviderClient(context);
        // The old request is removed even if the settings check that follows fails.
        locationTask.removeLocationUpdates(updateCallback);

        // 10s for update, 5s for waiting callback, 100 priority, and don't wait for accurate locationUpdate.
        final LocationRequest locationTaskNew = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 10_000)
                .setWaitForAccurateLocation(false)
                .setMaxUpdateDelayMillis(5_000)
                .build();

        // The interval is 10 000 ms, with updates delayed at most 5 000 ms. The settings check is
        // made against this same request.
        final LocationSettingsRequest.Builder settingsRequest = new LocationSettingsRequest.Builder();
        settingsRequest.addLocationRequest(locationTaskNew);

        // Ask context for setting.
        final Task settingsCheckTask = LocationServices.getSettingsClient(context).checkLocationSettings(settingsRequest.build());

        // Callback when the locationUpdate setting is good to go.
        settingsCheckTask.addOnSuccessListener(new com.google.firebase.firestore.core.e_2(context, locationTask, locationTaskNew, updateCallback, 1));

        // The settings task is returned so callers can attach failure and completion listeners.
        return settingsCheckTask;
    }

    /**
     * Remove location location updates.
     *
     * @param updateCallback any locationUpdate callback.
     * @param destination    any destination.
     */
    public static void removeUpdates(@NonNull final LocationUpdateCallback updateCallback, @NonNull final LifecycleOwner destination) {
        final FragmentActivity activity = TripHelper.asFragmentActivity(destination);
        // Without a FragmentActivity, no updates are removed.
        if (null == activity) {
            return;
        }
        final FusedLocationProviderClient locationTask = LocationServices.getFusedLocationProviderClient(activity);

        locationTask.removeLocationUpdates(updateCallback);
    }

    /**
     * Check if the new location is a significant move from the old location.
     *
     * @param oldLocation old location.
     * @param newLocation new location.
     * @param destination any source.
     * @return true if the new location is valid and more than 200 meters away.
     */
    public static boolean isSignificantMove(final Location oldLocation, final Location newLocation, final LifecycleOwner destination) {
        if (TripHelper.isHostFinished(destination)) {
            return false;
        }

        if (!GeoUtils.isValidLocation(newLocation)) {
            return false;
        }

        // With no previous fix, any valid new one counts as significant.
        if (oldLocation == null) {
            return true;
        }

        final float distance = oldLocation.distanceTo(newLocation);

        // distanceTo is in meters: 150 m gives false, 250 m gives true, and exactly 200 m gives
        // false.
        final boolean distanceNotChanged = distance <= 0;
        if (distanceNotChanged) {
            return false;
        }

        return distance > 200;
    }

    /**
     * Ensure locationUpdate is enabled.
     *
     * @param activityRequiresCode the request code for the settings dialog.
     * @param destination          any fragment or activity.
     * @return true if location is enabled.
     */
    public static boolean ensureLocationEnabled(final int activityRequiresCode, @NonNull final LifecycleOwner destination) {
        final Context context = TripHelper.getContextOf(destination);
        if (null == context) {
            // False here means no context, not that location is off; no dialog is shown.
            return false;
        }

        if (TripUtils.isLocationEnabled(context)) {
            return true;
        }

        // Build msg.
        final String cancel = context.getString(R.string.Cancel);
        final String ok = context.getString(R.string.Settings);

        final String message = context.getString(R.string.We_are_not_able_to_locate_your_position__Please_check_your_GPS_settings);

        // Show it.
        com.bumptech.glide.d_2.P(activityRequiresCode, cancel, ok, message, null, destination);

        // False is returned even after the dialog is shown.
        return false;
    }

    /**
     * Deliver the location to the callback, or request a fresh one when it's out of bound.
     */
    public static void deliverLocation(final Location location, final boolean allowLocationUpdates, final boolean locationWaitingNotified, final Boolean isPointInBound, final MultiTypeHolder callback, final LifecycleOwner destination) {
        final LifecycleOwner targetRef = destination;

        if (TripHelper.isHostFinished(targetRef)) {
            return;
        }

        // The wait ends before any outcome, including a new request for a fresh location.
        if (locationWaitingNotified) {
            callback.notifyLocationWaitingEnd();
        }

        // isPointInBound must not be null, because unboxing null throws a NullPointerException.
        if (isPointInBound) {
            callback.onSuccess(location);
        } else if (allowLocationUpdates) {
            // A cached out-of-bound fix leads here. The new request is one-shot and reaches
            // deliverLocation with allowLocationUpdates false, so it cannot loop back.
            requestFreshLocation(targetRef, callback, locationWaitingNotified);
        } else {
            // callback.owner is cast to LifecycleOwner. The out-of-bound notice goes only to an unfinished
            // owner that implements LocationListener.
            final LifecycleOwner owner = (LifecycleOwner) callback.getValue();
            if (!TripHelper.isHostFinished(owner) && owner instanceof LocationListener) {
                ((LocationListener) owner).onLocationOutOfBound(callback.getPosition(), location);
            }
        }
    }
}
