package app.map14;

import app.map7.AbstractSkMapFragment;
import app.map7.BaseMapFragment;

/**
 * Page that hosts a SkWelmeRiaFragment as its map.
 */
public class SkWelmeRiaPage extends BaseMapFragment {
    @Override
    public final AbstractSkMapFragment createMapFragment() {
        return new SkWelmeRiaFragment();
    }
}
