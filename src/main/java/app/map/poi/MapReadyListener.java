package app.map.poi;

import app.task.TaskExecutor;
import app.ui.action2.MapLoadCallback;

import org.maplibre.android.maps.d0_2;
import org.maplibre.android.maps.s_2;

public final class MapReadyListener implements d0_2 {
    public final PoiMapFragment fragment;

    public MapReadyListener(PoiMapFragment poiMapFragment) {
        this.fragment = poiMapFragment;
    }

    @Override
    public final void a(s_2 map) {
        // Listeners are set up on the calling thread before the load is queued on the disk thread.
        PoiMapFragment poiMapFragment = this.fragment;
        poiMapFragment.setupListeners();
        TaskExecutor.runOnDiskThread(new MapLoadCallback(poiMapFragment, 0));
    }
}
