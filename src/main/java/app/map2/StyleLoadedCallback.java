/*
 * When MapLibre reports the map ready, applies the stored MapUpdate to the MapLibreTripFragment
 * held as the GuideTask's target; the cast fails if the target is any other type.
 */
package app.map2;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;

import app.guide.task.GuideTask;

public final class StyleLoadedCallback implements OnMapReadyCallback {
    public final GuideTask owner;
    public final MapUpdate config;

    public StyleLoadedCallback(GuideTask value, MapUpdate mapConfig) {
        this.owner = value;
        this.config = mapConfig;
    }

    @Override
    public final void onMapReady(MapLibreMap style) {
        ((MapLibreTripFragment) this.owner.target).applyMapUpdate(this.config);
    }
}
