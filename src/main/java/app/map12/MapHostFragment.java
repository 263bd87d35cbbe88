/*
 * Map host whose createMapFragment returns a new SkMapFragment on each call.
 */
package app.map12;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class MapHostFragment extends BaseMapFragment {
    @Override
    public final MapFragment createMapFragment() {
        return new SkMapFragment();
    }
}
