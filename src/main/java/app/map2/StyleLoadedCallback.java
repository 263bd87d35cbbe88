package app.map2;

import org.maplibre.android.maps.d0_2;
import org.maplibre.android.maps.s_2;

import app.guide.task.GuideTask;

/**
 * When called, applies the stored update to the task's target. The target must be a
 * MapLibreTripFragment, or the cast fails.
 */
public final class StyleLoadedCallback implements d0_2 {
    public final GuideTask owner;
    public final MapUpdate config;

    public StyleLoadedCallback(GuideTask value, MapUpdate mapConfig) {
        this.owner = value;
        this.config = mapConfig;
    }

    @Override
    public final void a(s_2 style) {
        ((MapLibreTripFragment) this.owner.target).applyMapUpdate(this.config);
    }
}
