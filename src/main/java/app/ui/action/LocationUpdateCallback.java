/*
 * Receives location updates from Google Play services and hands each one to a single screen,
 * chosen by the int kind set at construction. Kinds 0 to 3 and the default branch cast target to
 * an activity or fragment and ignore the update when that screen is finishing, hidden or
 * unavailable. Otherwise they normally store the newest non-null fix in the shared LocationCache
 * before telling the screen. Kinds 0 to 3 pass a fix on only when LocationHelper.isSignificantMove
 * accepts it against the screen's previous location. Kind 4 wraps another LocationCallback and
 * relays both callbacks to it for as long as its soft reference has not been cleared.
 */
package app.ui.action;

import android.location.Location;

import app.guide.task.BackgroundTask2;
import app.guide.task.TipFilterDialog;
import app.guide2.GuideBrowserFragment;
import app.guides.browser.LiveLocationBrowserFragment;
import app.location.LocationHelper;
import app.location2.LocationLoader;
import app.location2.LocationLoaderFactory;
import app.location3.LocationCache;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.viewmodel14.ReviewViewModelProvider;
import state.ItemState;
import viewmodel.BaseAndroidViewModel;
import viewmodel.LiveDataHolder;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.map.gps.WaitingGPSFragment;

import java.lang.ref.SoftReference;

public final class LocationUpdateCallback extends LocationCallback {

    /**
     * Selects the branch in both callbacks. Values 0 to 4 have their own result branches, and any
     * other value is treated as a WaitingGPSFragment.
     */
    public final int kind;
    /**
     * This is the screen to update or, for kind 4, a SoftReference to the wrapped callback.
     */
    public final Object target;

    public LocationUpdateCallback(Object enclosingActivity, int method) {
        kind = method;
        target = enclosingActivity;
    }

    /**
     * Holding the delegate softly lets the garbage collector reclaim it, and whatever it
     * references, even while this wrapper is still registered.
     */
    public LocationUpdateCallback(LocationCallback callback) {
        kind = 4;
        target = new SoftReference(callback);
    }

    @Override // com.google.android.gms.location.LocationCallback
    public void onLocationAvailability(LocationAvailability availability) {
        switch (kind) {
            // Only kind 4 forwards availability changes. Every other kind just runs the base
            // implementation.
            case 4:
                super.onLocationAvailability(availability);
                SoftReference softCallback = (SoftReference) target;
                // A cleared reference means the delegate has been collected, and the event is
                // dropped without error.
                if (softCallback.get() != null) {
                    ((LocationCallback) softCallback.get()).onLocationAvailability(availability);
                    return;
                }
                return;
            default:
                super.onLocationAvailability(availability);
                return;
        }
    }

    @Override // com.google.android.gms.location.LocationCallback
    public final void onLocationResult(LocationResult locationResult) {
        switch (kind) {
            case 0:
                BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity) target;
                if (!baseAugmentedActivity.isFinishing()) {
                    Location receivedLocation = locationResult.getLastLocation();
                    // Fixes that LocationHelper judges too small a move from lastLocation never
                    // reach updateLocation.
                    if (LocationHelper.isSignificantMove(baseAugmentedActivity.lastLocation, receivedLocation, baseAugmentedActivity)) {
                        // A null fix can still pass on to updateLocation; only the cache write is
                        // skipped.
                        if (receivedLocation != null) {
                            LocationCache.instance.location = receivedLocation;
                        }
                        baseAugmentedActivity.updateLocation(receivedLocation);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                TipFilterDialog browserTipDownloadDialogFragment = (TipFilterDialog) target;
                if (browserTipDownloadDialogFragment.isVisible() && !TripHelper.isFragmentUnavailable(browserTipDownloadDialogFragment)) {
                    Location receivedLocation2 = locationResult.getLastLocation();
                    if (LocationHelper.isSignificantMove(browserTipDownloadDialogFragment.location, receivedLocation2, browserTipDownloadDialogFragment)) {
                        // The dialog's location is updated before the GPS-mode check, so even the
                        // early return below moves its reference point for the next comparison.
                        browserTipDownloadDialogFragment.location = receivedLocation2;
                        if (browserTipDownloadDialogFragment.getActivity() instanceof BaseGuideBrowserMapActivity) {
                            // When the host is a BaseGuideBrowserMapActivity and the stored
                            // GPS_MODE is not 2, the branch publishes an ItemState of 2 with no
                            // details to the shared review view model. It then returns, skipping
                            // both the cache write and refreshForLocation.
                            if (UserPrefs.getInstance(browserTipDownloadDialogFragment.getContext()).getInt(739, "GPS_MODE") != 2) {
                                LiveDataHolder viewModelProvider = ReviewViewModelProvider.getInstance(browserTipDownloadDialogFragment.getActivity());
                                ItemState itemState = new ItemState(2);
                                itemState.details = null;
                                viewModelProvider.setValue(itemState);
                                return;
                            }
                        }
                        if (receivedLocation2 != null) {
                            LocationCache.instance.location = receivedLocation2;
                        }
                        browserTipDownloadDialogFragment.refreshForLocation();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                GuideBrowserFragment guideBrowserFragment = (GuideBrowserFragment) target;
                if (guideBrowserFragment.isVisible() && !TripHelper.isFragmentUnavailable(guideBrowserFragment)) {
                    Location receivedLocation3 = locationResult.getLastLocation();
                    if (LocationHelper.isSignificantMove(guideBrowserFragment.lastLocation, receivedLocation3, guideBrowserFragment)) {
                        if (receivedLocation3 != null) {
                            LocationCache.instance.location = receivedLocation3;
                        }
                        guideBrowserFragment.onLocationUpdate(-1, receivedLocation3);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                LiveLocationBrowserFragment liveLocationBrowserFragment = (LiveLocationBrowserFragment) target;
                if (liveLocationBrowserFragment.isResumed() && liveLocationBrowserFragment.isVisible() && !TripHelper.isFragmentUnavailable(liveLocationBrowserFragment)) {
                    // Until the first accepted update, started is false and null is used as the
                    // previous fix. The first fix is therefore judged against null rather than any
                    // location left in the field.
                    Location oldLocation = liveLocationBrowserFragment.started ? liveLocationBrowserFragment.location : null;
                    Location receivedLocation5 = locationResult.getLastLocation();
                    if (LocationHelper.isSignificantMove(oldLocation, receivedLocation5, liveLocationBrowserFragment)) {
                        if (receivedLocation5 != null) {
                            LocationCache.instance.location = receivedLocation5;
                        }
                        liveLocationBrowserFragment.updateLocation(-1, receivedLocation5);
                        androidx.lifecycle.AndroidViewModel locationLoaderProvider = liveLocationBrowserFragment.viewModel;
                        // The background load runs only when the fragment has a view model. It
                        // uses the loader from getLiveData(false), the current subject and the
                        // fragment's location field.
                        if (locationLoaderProvider != null) {
                            BaseAndroidViewModel locationLoaderFactory = (LocationLoaderFactory) locationLoaderProvider;
                            int subject = liveLocationBrowserFragment.currentSubject;
                            Location location = liveLocationBrowserFragment.location;
                            LocationLoader locationLoader = (LocationLoader) locationLoaderFactory.getLiveData(false);
                            TaskExecutor.runOnImageThread(new BackgroundTask2(locationLoader, subject, location, 5));
                        }
                        // Set only after an accepted update, so rejected fixes keep the null
                        // comparison in place for the next one.
                        liveLocationBrowserFragment.started = true;
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // The base implementation runs first, then the same result is relayed to the
                // wrapped callback if it still exists.
                super.onLocationResult(locationResult);
                SoftReference softCallback = (SoftReference) target;
                if (softCallback.get() != null) {
                    ((LocationCallback) softCallback.get()).onLocationResult(locationResult);
                    return;
                }
                return;
            default:
                WaitingGPSFragment waitingGPSFragment = (WaitingGPSFragment) target;
                // This branch has no significant-move check. Every fix reaching an available
                // fragment is cached when non-null and handed, together with the current GPS_MODE
                // preference, to a disk-thread task.
                if (!TripHelper.isFragmentUnavailable(waitingGPSFragment)) {
                    Location receivedLocation6 = locationResult.getLastLocation();
                    if (receivedLocation6 != null) {
                        LocationCache.instance.location = receivedLocation6;
                    }
                    TaskExecutor.runOnDiskThread(new BackgroundTask2(waitingGPSFragment, receivedLocation6, UserPrefs.getInstance(waitingGPSFragment.getContext()).getInt(739, "GPS_MODE"), 13));
                    return;
                }
                return;
        }
    }
}
