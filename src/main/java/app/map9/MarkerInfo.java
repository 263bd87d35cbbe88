/*
 * Wraps a map marker's position, title, snippet and icon as a cluster item, copied out of a
 * MarkerOptions at construction. It also reads a numeric index stored at the start of the snippet.
 */
package app.map9;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.sharewire.googlemapsclustering.ClusterItem;

import app.util3.StringUtils;

public final class MarkerInfo implements ClusterItem {
    public final LatLng position;
    public final String title;
    public final String snippet;
    public final BitmapDescriptor icon;

    public MarkerInfo(MarkerOptions markerOptions) {
        double latitude = markerOptions.getPosition().latitude;
        double longitude = markerOptions.getPosition().longitude;
        String title = markerOptions.getTitle();
        String snippet = markerOptions.getSnippet();
        BitmapDescriptor icon = markerOptions.getIcon();
        this.position = new LatLng(latitude, longitude);
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
    }

    /**
     * Returns the leading comma-separated field as an int, e.g. "12,Museum" gives 12. It returns
     * -1 when isBlank rejects the snippet or that field. A snippet made only of commas splits to
     * an empty array and also gives -1. A non-numeric first field throws NumberFormatException.
     */
    public final int getSnippetIndex() {
        String snippet = this.snippet;
        if (StringUtils.isBlank(snippet)) {
            return -1;
        }
        String[] split = snippet.split(",");
        if (split.length == 0) {
            return -1;
        }
        String first = split[0];
        if (StringUtils.isBlank(first)) {
            return -1;
        }
        return Integer.parseInt(first);
    }

    @Override
    public double getLatitude() {
        return position.latitude;
    }

    @Override
    public double getLongitude() {
        return position.longitude;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
