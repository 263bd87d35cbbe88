/*
 * Pairs a bounds builder with the list of markers it covers, as public fields set once by the
 * constructor.
 */
package app.map8;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

// encapsulates map markers and regions boundaries
public final class MarkerBounds {

    public LatLngBounds.Builder bounds;
    public ArrayList markers;

    public MarkerBounds(LatLngBounds.Builder bounds, ArrayList markers) {

        this.bounds = bounds;
        this.markers = markers;
    }
}
