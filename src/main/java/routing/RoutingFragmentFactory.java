/*
 * Supplies a new RoutingMapFragment each time the BaseMapFragment base asks for its map fragment.
 */
package routing;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class RoutingFragmentFactory extends BaseMapFragment {

    @Override
    public final MapFragment createMapFragment() {
        return new RoutingMapFragment();
    }
}
