package app.map8;

import net.sharewire.googlemapsclustering.Cluster;
import net.sharewire.googlemapsclustering.ClusterManager;

import app.map9.MarkerInfo;

/**
 * Clicks on the clustered POI markers of a Google map fragment: a POI opens its balloon, a cluster
 * is left to the default (the map zooms onto it).
 */
public final class ClusterClickCallbacks implements ClusterManager.Callbacks<MarkerInfo> {
    public final AbstractGoogleMapFragment fragment;

    public ClusterClickCallbacks(AbstractGoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClusterClick(Cluster<MarkerInfo> cluster) {
        return false;
    }

    @Override
    public boolean onClusterItemClick(MarkerInfo item) {
        return fragment.onInfoRequest(item);
    }
}
