/*
 * Routes LiveData changes into a LocationAwareFragment, switching on kind. Kind 0 takes a
 * MapMarker and, when its index is 31 and it carries a LocationRecord, passes that record's kind
 * and location to updateLocation. Every other kind takes a Float heading, adds the stored field's
 * declination when a field exists, and calls updateHeading. Both paths do nothing while the
 * fragment is unavailable.
 */
package fragments;

import android.hardware.GeomagneticField;

import androidx.lifecycle.Observer;

import app.geo.MagneticBearing;
import app.support.TripHelper;
import location.MapMarker;
import location.data.LocationRecord;

// kind 0 observes location markers, any other kind observes heading values
public final class LocationHeadingObserver implements Observer {
    public final int kind;
    public final LocationAwareFragment owner;

    public LocationHeadingObserver(LocationAwareFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object data) {
        switch (kind) {
            case 0: {
                // The cast is unchecked, so data must be a MapMarker or null.
                MapMarker marker = (MapMarker) data;
                LocationAwareFragment fragment = owner;
                if (!TripHelper.isFragmentUnavailable(fragment) && marker != null && marker.index == 31) {
                    LocationRecord poi = marker.poi;

                    if (poi != null) {
                        fragment.updateLocation(poi.kind, poi.location);
                    }
                }
                break;
            }
            default: {
                Float heading = (Float) data;
                LocationAwareFragment fragment = owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    MagneticBearing state = fragment.headingState;
                    if (state != null) {
                        // Example: a heading of 90 with a declination of 4.5 gives 94.5, while
                        // without a field the raw 90 is passed on.
                        float value = heading;
                        GeomagneticField magneticField = state.geomagneticField;
                        
                        if (magneticField != null) {
                            value = heading + magneticField.getDeclination();
                            state.declination = value;
                        }
                        fragment.updateHeading(value);
                    }
                }
            }
        }
    }
}
