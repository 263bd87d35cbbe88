/*
 * createMapFragment returns a new WelmeRiaFragment on each call.
 */
package app.dispatch7;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class WelmeRiaFactory extends BaseMapFragment {
    @Override
    public final MapFragment createMapFragment() {
        return new WelmeRiaFragment();
    }
}
