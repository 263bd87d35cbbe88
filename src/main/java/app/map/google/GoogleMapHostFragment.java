/*
 * Map host that always reports fake mode and supplies a new SkCruiseMapFragment as its map
 * fragment.
 */
package app.map.google;

import app.map5.SkCruiseMapFragment;
import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class GoogleMapHostFragment extends BaseMapFragment {

    @Override
    public final boolean isFakeMode() {
        return true;
    }

    @Override
    public final MapFragment createMapFragment() {
        return new SkCruiseMapFragment();
    }
}
