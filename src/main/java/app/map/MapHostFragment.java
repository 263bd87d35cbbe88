/*
 * Hosting fragment that supplies an SkMapFragment as its map and derives its default region from a
 * center read from the arguments in onCreate.
 */
package app.map;

import android.os.Bundle;

import app.map.util.CameraHelper;
import geo.GeoCoordinate;
import app.map7.BaseMapFragment;
import app.map7.MapFragment;
import map.poi2.RegionBounds;

/**
 * Hosts the SKMaps locate fragment
 */
public class MapHostFragment extends BaseMapFragment {

    /**
     * Map center taken from the arguments; -500 marks an invalid coordinate
     */
    public double centerLatitude = -500.0;
    public double centerLongitude = -500.0;

    @Override
    public final RegionBounds getMapData() {

        return CameraHelper.findBoundingBox(new GeoCoordinate(centerLatitude, centerLongitude), this.getAppHelper());
    }

    @Override
    public MapFragment createMapFragment() {

        // The SkMapFragment is created without arguments, so its own onCreate keeps both of its
        // coordinates at -500; subclasses can override createSkFragment.
        return createSkFragment();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {

            // -500 is kept when no coordinate is given
            centerLatitude = args.getDouble("center_latitude_key", -500.0);
            centerLongitude = args.getDouble("center_longitude_key", -500.0);
        }
    }

    public SkMapFragment createSkFragment() {
        return new SkMapFragment();
    }
}
