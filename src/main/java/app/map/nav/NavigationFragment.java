/*
 * Map host whose two factory methods each return a new MapLocationHandler, so the generic and the
 * SK map slots restore state the same way.
 */
package app.map.nav;

import app.map.MapHostFragment;
import app.map.SkMapFragment;
import app.map7.MapFragment;

public class NavigationFragment extends MapHostFragment {

    @Override
    public final MapFragment createMapFragment() {
        return new MapLocationHandler();
    }

    @Override
    public final SkMapFragment createSkFragment() {
        return new MapLocationHandler();
    }
}
