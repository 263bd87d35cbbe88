/*
 * Browser list of places around the device's current location, with compass arrows that follow the
 * heading. onCreate seeds the location from the cache. onViewCreated starts a
 * LocationPermissionFlow after the base class has built the list and started the first load, and
 * the dialog button callbacks pass the user's choice back into that flow. When a fix arrives for
 * request 731 it is stored, and continuous updates are requested through locationListener.
 * loadData hands the current subject and the last known location to a BackgroundTask2 on the
 * TaskExecutor. onDestroy stops the updates and releases the flow.
 */
package app.guides.browser;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;

import app.feedback.PoiDialogFragment;
import app.guide.task.BackgroundTask2;
import app.guide.task.LiveDataObserver;
import app.location.LocationHelper;
import app.location2.LocationLoader;
import app.location2.LocationLoaderFactory;
import app.location3.LocationCache;
import app.location5.LocationPermissionFlow;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui.action.ActionTask;
import app.ui.action.LocationUpdateCallback;
import viewmodel.BaseAndroidViewModel;

public class LiveLocationBrowserFragment extends BaseBrowserFragment<LocationLoaderFactory> {

    /**
     * Latest known fix, used by loadData and openItem.
     */
    public Location location;

    public LiveDataObserver dataObserver;

    public LocationUpdateCallback locationListener;

    public LocationPermissionFlow locationRequest;

    public boolean started = false;

    public LiveLocationBrowserFragment() {
        super();
        // A LocationUpdateCallback that wraps another one built around this fragment; onDestroy
        // removes it from location updates.
        locationListener = new LocationUpdateCallback(
                new LocationUpdateCallback(this, 3));
        dataObserver = new LiveDataObserver(this, 16);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onViewCreated, so the first loadData call already sees whatever the cache
        // returned.
        location = LocationCache.instance.getFreshLocation();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Updates are removed before the listener reference is cleared.
        LocationHelper.removeUpdates(locationListener, this);
        locationListener = null;
        location = null;
        if (viewModel != null) {
            ((LocationLoaderFactory) viewModel).removeObserver(dataObserver);
            viewModel = null;
        }
        dataObserver = null;
        LocationPermissionFlow.release(locationRequest);
        locationRequest = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationRequest = new LocationPermissionFlow(
                60, 2460000, false,
                new ActionTask(this, 6), this);
        // Started after super.onViewCreated, so the list, the adapter and the first load are
        // already set up when the permission flow begins.
        LocationPermissionFlow.requestStart(locationRequest, this);
    }

    @Override
    public final void updateLocation(int requestId, Location location) {
        // The base class handles the new fix first; the fix is then kept for openItem and later
        // loads.
        super.updateLocation(requestId, location);
        this.location = location;
    }

    @Override
    public final void onLocationReceived(int requestId, Location location) {
        // Only fixes for request 731 are taken; fixes for any other request are ignored here.
        if (requestId == 731) {
            updateLocation(requestId, location);
            LocationHelper.requestUpdatesSafely(locationListener, getContext());
        }
    }

    @Override
    public final void onNegativeBtnClick(int requestId, String eventName, Object extra) {
        super.onNegativeBtnClick(requestId, eventName, extra);
        LocationPermissionFlow.dispatchResult(requestId, this, locationRequest);
    }

    @Override
    public final void onNeutralBtnClick(int requestId, String eventName, Object extra) {
        // Unlike the negative and positive handlers, this one does not call the base class before
        // recording the skip.
        LocationPermissionFlow.recordSkip(requestId, this, locationRequest);
    }

    @Override
    public final void onPositiveBtnClick(int requestId, String eventName, Object extra) {
        super.onPositiveBtnClick(requestId, eventName, extra);
        LocationPermissionFlow.dispatchAny(requestId, this, locationRequest);
    }

    @Override
    public final void openItem(int poiId, int cityPoiId, int position, String subjectType, boolean selected) {
        // When no location is known, both coordinates fall back to -500.
        double latitude = this.location != null ? this.location.getLatitude() : -500;
        double longitude = this.location != null ? this.location.getLongitude() : -500;
        int subject = currentSubject;
        FragmentManager fm = getChildFragmentManager();
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(131000,
                poiId, cityPoiId, -1, -1, -1, selected, position, latitude, longitude,
                subject, subjectType, null, null, -1, -1,
                -1, -1, true, false, false), fm);
    }

    @Override
    public final boolean usesLocation() {
        // Returning true turns on the compass for rows and lets updateHeading rotate it.
        return true;
    }

    @Override
    public final AndroidViewModel createViewModel() {
        LiveDataObserver observer = this.dataObserver;
        BaseAndroidViewModel factory = (LocationLoaderFactory) TripHelper
                .getViewModelForFragment(LocationLoaderFactory.class, this);
        ((LocationLoader) factory.getLiveData(true)).observe(this, observer);
        return factory;
    }

    @Override
    public final void loadData(AndroidViewModel viewModel) {
        BaseAndroidViewModel factory = (LocationLoaderFactory) viewModel;
        int subject = this.currentSubject;
        Location lastKnownLocation = this.location;
        LocationLoader loader = (LocationLoader) factory.getLiveData(false);
        TaskExecutor.execute(new BackgroundTask2(loader, subject, lastKnownLocation, 5));
    }
}
