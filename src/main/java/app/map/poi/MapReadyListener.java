/*
 * When the MapLibre map is ready, wires the fragment's listeners on the calling thread and then
 * queues a MapLoadCallback for the same fragment on the disk thread.
 */
package app.map.poi;

import app.task.TaskExecutor;
import app.ui.action2.MapLoadCallback;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;

public final class MapReadyListener implements OnMapReadyCallback {
    public final PoiMapFragment fragment;

    public MapReadyListener(PoiMapFragment poiMapFragment) {
        this.fragment = poiMapFragment;
    }

    @Override
    public final void onMapReady(MapLibreMap map) {
        PoiMapFragment poiMapFragment = this.fragment;
        // Listeners are set before any load work is queued.
        poiMapFragment.setupListeners();
        TaskExecutor.runOnDiskThread(new MapLoadCallback(poiMapFragment, 0));
    }
}
