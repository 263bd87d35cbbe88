/*
 * Hosts the cruise map in fake mode, always supplying a new SkCruiseMapFragment as its map
 * fragment.
 */
package app.map5;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class CruiseMapFragmentHost extends BaseMapFragment {

    @Override
    public final boolean isFakeMode() {
        return true;
    }

    @Override
    public final MapFragment createMapFragment() {
        return new SkCruiseMapFragment();
    }
}
