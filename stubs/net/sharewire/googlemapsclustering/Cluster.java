// Stand-in for the net.sharewire google-maps-clustering library (not served): written from the app's callers only.
package net.sharewire.googlemapsclustering;

import java.util.ArrayList;
import java.util.List;

/** Items that fall into one cell of the grid at the current zoom, drawn as one marker at their centre. */
public final class Cluster<T extends ClusterItem> {
    public final List<T> items = new ArrayList<>();
    public double latitude;
    public double longitude;

    public List<T> getItems() {
        return items;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void add(T item) {
        items.add(item);
        int n = items.size();
        latitude += (item.getLatitude() - latitude) / n;
        longitude += (item.getLongitude() - longitude) / n;
    }
}
