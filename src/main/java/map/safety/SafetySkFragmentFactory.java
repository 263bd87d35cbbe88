package map.safety;

import androidx.annotation.NonNull;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class SafetySkFragmentFactory
        extends BaseMapFragment {
    @NonNull
    @Override
    public final MapFragment createMapFragment() {
        // Hosts the Zentatec safety map, creating a new fragment on each call.
        return new SafetySkFragment();
    }
}
