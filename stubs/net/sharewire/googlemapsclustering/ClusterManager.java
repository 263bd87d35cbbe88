// Stand-in for the net.sharewire google-maps-clustering library (not served): written from the app's callers only.
package net.sharewire.googlemapsclustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Cluster manager: keeps the items, and each time the camera stops (it is the map's camera idle
 * listener) groups the visible ones on a grid of about 100 px at the current zoom. Cells with at
 * least f items become one cluster marker, the others show their items; c draws them and takes
 * the marker clicks. d and e are the pending grouping runs (the owner may cancel them).
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {

    /** What a click on a cluster or an item does; returning false leaves the default behaviour. */
    public interface Callbacks<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);

        boolean onClusterItemClick(T item);
    }

    private static final int CELL_PX = 100;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final GoogleMap map;
    public final ClusterRenderer<T> c;
    public Future d;
    public Future e;
    public int f = 4;
    private final List<T> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.c = new ClusterRenderer<>(context, map);
        map.setOnMarkerClickListener(c);
    }

    /** Adds the items and groups again. */
    public void addItems(List<T> newItems) {
        synchronized (items) {
            items.addAll(newItems);
        }
        d = cluster();
    }

    /** Replaces all items and groups again. */
    public void a(List<T> newItems) {
        synchronized (items) {
            items.clear();
            items.addAll(newItems);
        }
        d = cluster();
    }

    @Override
    public void onCameraIdle() {
        e = cluster();
    }

    private Future cluster() {
        // The camera is read here, on the map's thread; the grouping runs in the background and
        // the markers are drawn back on the main thread.
        final float zoom = map.getCameraPosition().zoom;
        final LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        final List<T> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items);
        }
        final int minClusterSize = f;
        return EXECUTOR.submit(() -> {
            List<Cluster<T>> clusters = group(snapshot, zoom, visible, minClusterSize);
            mainHandler.post(() -> c.render(clusters));
        });
    }

    static <T extends ClusterItem> List<Cluster<T>> group(List<T> items, float zoom, LatLngBounds visible, int minClusterSize) {
        double cellDegrees = 360.0 * CELL_PX / (256.0 * Math.pow(2, zoom));
        // Items just outside the screen are grouped too, so clusters don't jump at the edges.
        double latMargin = (visible.northeast.latitude - visible.southwest.latitude) / 2;
        double lonMargin = Math.abs(visible.northeast.longitude - visible.southwest.longitude) / 2;
        Map<Long, Cluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            double lat = item.getLatitude();
            double lon = item.getLongitude();
            if (lat < visible.southwest.latitude - latMargin || lat > visible.northeast.latitude + latMargin) {
                continue;
            }
            if (visible.southwest.longitude <= visible.northeast.longitude
                    && (lon < visible.southwest.longitude - lonMargin || lon > visible.northeast.longitude + lonMargin)) {
                continue;
            }
            long row = (long) Math.floor((lat + 90) / cellDegrees);
            long col = (long) Math.floor((lon + 180) / cellDegrees);
            long key = row * 1_000_000_007L + col;
            Cluster<T> cell = cells.get(key);
            if (cell == null) {
                cell = new Cluster<>();
                cells.put(key, cell);
            }
            cell.add(item);
        }
        List<Cluster<T>> result = new ArrayList<>();
        for (Cluster<T> cell : cells.values()) {
            if (cell.items.size() >= minClusterSize) {
                result.add(cell);
            } else {
                for (T item : cell.items) {
                    Cluster<T> single = new Cluster<>();
                    single.add(item);
                    result.add(single);
                }
            }
        }
        return result;
    }
}
