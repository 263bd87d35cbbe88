package mapready;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.velbevik.map.google.GoogleMtripMap;

/** Keeps the delivered GoogleMap on the map fragment, then hands it on to the callback. */
public final class MapReadyAdapter implements OnMapReadyCallback {
    public final GoogleMtripMap map;
    public final OnMapReadyCallback callback;

    public MapReadyAdapter(GoogleMtripMap map, OnMapReadyCallback callback) {
        this.map = map;
        this.callback = callback;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map.googleMap = googleMap;
        callback.onMapReady(googleMap);
    }
}
