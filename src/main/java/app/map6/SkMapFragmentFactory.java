/*
 * Map fragment factory whose createMapFragment returns a new SkMapFragment on each call.
 */
package app.map6;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class SkMapFragmentFactory extends BaseMapFragment {

    @Override
    public MapFragment createMapFragment() {
        return new SkMapFragment();
    }
}
