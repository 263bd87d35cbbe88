/*
 * Fragment base that tracks where the device is and turns heading readings into
 * declination-corrected values for subclasses. On view creation it observes two activity-scoped
 * sources, each through a LocationHeadingObserver. The first is the heading LiveData from
 * HeadingViewModelFactory, observed only when usesLocation is true. The second is the DayViewModel
 * LiveData from DayViewModelProvider. Marker updates reach updateLocation, which stores the new
 * location in headingState and builds a GeomagneticField for it. Heading updates then add that
 * field's declination before calling updateHeading. onDestroy removes both observers and clears
 * the shared state.
 */
package fragments;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import app.geo.MagneticBearing;
import app.support.TripHelper;
import app.util3.GeoUtils;
import heading.HeadingSensor;
import heading.HeadingViewModelFactory;
import itinerary.viewmodel.DayViewModel;
import itinerary.viewmodel.DayViewModelProvider;

public abstract class LocationAwareFragment extends AbstractBaseFragment {

    /**
     * Set only when usesLocation returned true; otherwise it stays null and onDestroy skips it.
     */
    public HeadingViewModelFactory locationProvider;
    public DayViewModelProvider sensorProvider;

    /**
     * Shared with both observers and holding the last location and its GeomagneticField; once
     * nulled in onDestroy, both update paths do nothing.
     */
    public MagneticBearing headingState;

    /**
     * Kind 0 handles marker updates and kind 1 handles heading updates.
     */
    public LocationHeadingObserver locationObserver = new LocationHeadingObserver(this, 0);
    public LocationHeadingObserver headingObserver = new LocationHeadingObserver(this, 1);

    public LocationAwareFragment() {
        MagneticBearing bearing = new MagneticBearing();
        bearing.declination = 0.0F;
        headingState = bearing;
    }

    /**
     * Receives the heading, with declination added once a location with a field is known.
     */
    public abstract void updateHeading(float value);

    /**
     * Returning false skips heading observation; markers are still observed.
     */
    public boolean usesLocation() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each observer is removed from the provider it was registered through, and then both
        // references are dropped.
        if (locationProvider != null) {
            locationProvider.removeObserver(headingObserver);
            locationProvider = null;
            headingObserver = null;
        }

        MagneticBearing state = headingState;
        if (state != null) {
            state.location = null;
            state.geomagneticField = null;
            headingState = null;
        }

        if (sensorProvider != null) {
            sensorProvider.removeObserver(locationObserver);
            sensorProvider = null;
            locationObserver = null;
        }
    }

    @Override
    public void onPause() {

        MagneticBearing state = headingState;
        if (state != null) {
            state.getClass();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        MagneticBearing state = headingState;
        if (state != null) {
            state.getClass();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (usesLocation()) {
            Class<HeadingViewModelFactory> clazz = HeadingViewModelFactory.class;
            HeadingViewModelFactory viewModelFactory = (HeadingViewModelFactory) TripHelper.getViewModelForActivity(clazz, this.getActivity());

            HeadingSensor viewModel = (HeadingSensor) viewModelFactory.getLiveData(true);
            // Because observers are tied to the activity's lifecycle, they would outlive this
            // fragment unless onDestroy removes them.
            viewModel.observe(getActivity(), headingObserver);
            locationProvider = viewModelFactory;
        }

        Class<DayViewModelProvider> clazz = DayViewModelProvider.class;
        DayViewModelProvider viewModelFactory = (DayViewModelProvider) TripHelper.getViewModelForActivity(clazz, this.getActivity());

        DayViewModel days = (DayViewModel) viewModelFactory.liveData;
        // Throws NullPointerException at once when the provider has no LiveData.
        java.util.Objects.requireNonNull(days);
        days.observe(getActivity(), locationObserver);
        sensorProvider = viewModelFactory;
    }

    /**
     * The field is rebuilt only when GeoUtils.isSameLocation says the location differs from the
     * stored one.
     */
    public void updateLocation(int kind, Location location) {
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }

        MagneticBearing state = headingState;
        if (state != null) {


            if (!GeoUtils.isSameLocation(state.location, location)) {

                state.location = location;
                // A null location is stored but keeps the previous GeomagneticField, so
                // declination from the last known place still applies.
                if (location != null) {
                    float latitude = (float) location.getLatitude();
                    float longitude = (float) location.getLongitude();
                    float altitude = (float) location.getAltitude();

                    // Evaluated at the current time in milliseconds, using float latitude,
                    // longitude and altitude in metres.
                    state.geomagneticField = new GeomagneticField(latitude, longitude, altitude, System.currentTimeMillis());
                }
            }
        }
    }
}
