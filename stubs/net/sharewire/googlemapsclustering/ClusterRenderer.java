// Stand-in for the net.sharewire google-maps-clustering library (not served): written from the app's callers only.
package net.sharewire.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cluster renderer: puts one marker per cluster on the map (icons from d) and hands marker clicks
 * to e. A click on a cluster that e does not take zooms onto its items.
 */
public class ClusterRenderer<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {
    public final GoogleMap map;
    public DefaultIconGenerator<T> d;
    public ClusterManager.Callbacks<T> e;
    private final Map<Marker, Cluster<T>> markers = new HashMap<>();

    public ClusterRenderer(Context context, GoogleMap map) {
        this.map = map;
        this.d = new DefaultIconGenerator<>(context);
    }

    /**
     * This stub removes every marker and adds a new one for each cluster on each render, so
     * markers jump to their new places; the library instead animates markers as they move into or
     * out of clusters.
     */
    public void render(List<Cluster<T>> clusters) {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (Cluster<T> cluster : clusters) {
            MarkerOptions options = new MarkerOptions().position(new LatLng(cluster.latitude, cluster.longitude));
            if (cluster.items.size() == 1) {
                T item = cluster.items.get(0);
                options.icon(d.a(item)).title(item.getTitle()).snippet(item.getSnippet());
            } else {
                options.icon(d.b(cluster.items.size())).anchor(0.5f, 0.5f);
            }
            Marker marker = map.addMarker(options);
            if (marker != null) {
                markers.put(marker, cluster);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.items.size() == 1) {
            return e != null && e.onClusterItemClick(cluster.items.get(0));
        }
        if (e != null && e.onClusterClick(cluster)) {
            return true;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (T item : cluster.items) {
            bounds.include(new LatLng(item.getLatitude(), item.getLongitude()));
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        return true;
    }
}
