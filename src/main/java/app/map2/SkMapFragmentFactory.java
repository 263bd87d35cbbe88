package app.map2;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

/**
 * Supplies SkTripMapFragment as this screen's map implementation.
 */
public class SkMapFragmentFactory extends BaseMapFragment
{
    /**
     * Creates the specific implementation of the map fragment
     *
     * @return the map fragment
     */
    @Override
    public final MapFragment createMapFragment()
    {
        return new SkTripMapFragment();
    }
}
