package app.map14;

import app.map7.MapFragment;
import app.map7.BaseMapFragment;

/**
 * Page that hosts a SkWelmeRiaFragment as its map.
 */
public class SkWelmeRiaPage extends BaseMapFragment {
    @Override
    public final MapFragment createMapFragment() {
        return new SkWelmeRiaFragment();
    }
}
