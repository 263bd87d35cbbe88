/*
 * Reads one coordinate from the fragment arguments in onCreate and frames the map on a bounding
 * box that CameraHelper finds around it. The map content itself comes from an
 * SkLocatePositionFragment.
 */
package app.map3;

import android.os.Bundle;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

import app.map.util.CameraHelper;

import geo.GeoCoordinate;

import map.poi2.RegionBounds;

/**
 * Locates one position taken from the fragment arguments on the map.
 */
public class MapLocatePositionFragment extends BaseMapFragment  {

    private static final double DEFAULT_VALUE = -500d;
    /**
     * These stay -500 only when there are no arguments; with arguments but a missing key,
     * Bundle.getDouble gives 0.0.
     */
    public double latitude = DEFAULT_VALUE;
    public double longitude = DEFAULT_VALUE;

    @Override
    public final RegionBounds getMapData() {
        return CameraHelper.findBoundingBox(new GeoCoordinate(latitude, longitude), getAppHelper());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            latitude = arguments.getDouble("center_latitude_key");
            longitude = arguments.getDouble("center_longitude_key");
        }
    }

    @Override
    public final MapFragment createMapFragment() {
        return new SkLocatePositionFragment();
    }

}
