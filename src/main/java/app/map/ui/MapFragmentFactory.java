/*
 * Makes BaseMapFragment create a GpsMapFragment as its map fragment.
 */
package app.map.ui;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class MapFragmentFactory extends BaseMapFragment {
    @Override
    public final MapFragment createMapFragment() {
        return new GpsMapFragment();
    }
}
