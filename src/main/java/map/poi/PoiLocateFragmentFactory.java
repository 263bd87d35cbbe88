package map.poi;

import androidx.annotation.NonNull;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class PoiLocateFragmentFactory
        extends BaseMapFragment {

    @NonNull
    @Override
    public final MapFragment createMapFragment() {
        // Hosts the Zentatec variant, creating a new fragment on each call.
        return new PoiLocateSkFragment();
    }
}
