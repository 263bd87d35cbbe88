/*
 * Builds the info window for this map's markers from the marker snippet, which needs at least five
 * comma-separated fields: field 3 is read as an int and field 4 as text. The first call creates
 * the view, and later calls refill that same view. Any failure, such as a null snippet or too few
 * fields, returns null. The map then falls back to getInfoContents, which also returns null, so
 * the default window is shown.
 */
package app.map6;

import android.view.View;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.util3.AppUtils;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public View infoView;

    public final GoogleWelmeRiaFragment owner;

    public MarkerInfoWindowAdapter(GoogleWelmeRiaFragment owner) {
        this.owner = owner;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        try {
            String snippet = marker.getSnippet();
            String[] data = snippet.split(",");
            // The window is anchored at the horizontal centre of the marker's bottom edge.
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            if (infoView == null) {
                infoView = com.bumptech.glide.d_2.y(AppUtils.toIntOrMinusOne(data[3]), data[4], 0, null, R.layout.marker_big_layout, owner.getContext());
            } else {
                infoView = com.bumptech.glide.d_2.f(AppUtils.toIntOrMinusOne(data[3]), data[4], null, infoView, 0);
            }

            return infoView;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
