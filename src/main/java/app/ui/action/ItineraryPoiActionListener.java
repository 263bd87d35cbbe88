package app.ui.action;

import app.location.LocationHelper;
import app.location5.LocationPermissionListener;

import com.velbevik.view.poi.items.pager.PoiPagerFragment;

/**
 * Location permission flow of the POI pager: once the location settings are OK the last location
 * is fetched for request 731, which the pager keeps.
 */
public final class ItineraryPoiActionListener implements LocationPermissionListener {
    public final PoiPagerFragment fragment;

    public ItineraryPoiActionListener(PoiPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationSettingsOk() {
        LocationHelper.fetchLastLocation(731, true, true, fragment);
    }

    @Override
    public void onPermissionGranted() {
        // the flow goes on to the location settings check
    }

    @Override
    public void onPermissionDenied() {
        // the pager works without a location
    }
}
