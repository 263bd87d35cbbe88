/*
 * Handles the result of the location settings check that LocationHelper.requestFreshLocation
 * starts. On success it registers location updates again through
 * LocationHelper.requestLocationUpdates for the same callback. On failure it can end the waiting
 * signal on the holder. For a resolvable status 6 error it asks the user to fix the settings,
 * using request code 309. Nothing happens unless the destination resolves to a FragmentActivity.
 */
package app.location;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.login.MultiTypeHolder;
import app.support.TripHelper;
import app.ui.action.LocationUpdateCallback;


import completion.CompletionTask;



/**
 * Handles the result of the location settings check.
 */
public final class SettingsCheckListener implements OnCompleteListener {
    /**
     * onComplete reads the three Object fields as destination, location callback and holder.
     */
    public SettingsCheckListener(final boolean notifyFailure, final Object destinationRef, final Object locationRef, final Object callbackRef) {
        // Stored as Object and cast in onComplete, so the caller must pass a LifecycleOwner, a
        // LocationUpdateCallback and a MultiTypeHolder, or the casts throw ClassCastException.
        this.locationCallback = locationRef;
        this.destination = destinationRef;
        this.notifyOnFailure = notifyFailure;
        this.callback = callbackRef;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        final LifecycleOwner destination = (LifecycleOwner) this.destination;
        final LocationUpdateCallback locationCallback = (LocationUpdateCallback) this.locationCallback;
        final MultiTypeHolder callback = (MultiTypeHolder) this.callback;

        final FragmentActivity activity = TripHelper.asFragmentActivity(destination);
        if (activity != null) {
            if (task.isSuccessful()) {
                // requestLocationUpdates removes any earlier registration of this callback before
                // the new request, so success does not stack duplicate listeners.
                LocationHelper.requestLocationUpdates(locationCallback, activity).addOnCompleteListener(new CompletionTask(4));
                return;
            }

            // Ends the waiting begun by onLocationWaitingStart, so a listener that started waiting
            // is not left waiting after a failed check.
            if (this.notifyOnFailure && callback != null) {
                callback.notifyLocationWaitingEnd();
            }

            // Ask the user to fix the location settings, when it can be resolved.
            final Exception taskException = task.getException();
            // Status 6 is RESOLUTION_REQUIRED in the Play services status codes; other failures
            // end silently.
            if (taskException instanceof ApiException && ((ApiException) taskException).getStatusCode() == 6) {
                try {
                    // Any exception while starting the resolution dialog is swallowed, so the
                    // caller gets no further signal.
                    if (!TripHelper.isFragmentActivityUnavailable(activity) && taskException instanceof ResolvableApiException) {
                        ((ResolvableApiException) taskException).startResolutionForResult(activity, 309);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Location callback.
     */
    public final Object locationCallback;

    /**
     * Callback to notify.
     */
    public final Object callback;

    /**
     * Destination.
     */
    public final Object destination;

    /**
     * Notify on failure.
     */
    public final boolean notifyOnFailure;
}
