/*
 * Draws a custom info window for Google map markers from values in each marker's snippet and
 * reuses one view after the first inflation. Any failure returns null, and so does
 * getInfoContents, so the map falls back to its default window.
 */
package app.dispatch7;

import android.view.View;

import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public View infoView;
    public final GoogleWelmeRiaFragment owner;

    public MarkerInfoWindowAdapter(GoogleWelmeRiaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        try {
            // The window is anchored at the bottom centre of the marker image.
            marker.setInfoWindowAnchor(0.5f, 1);
            // The snippet carries comma separated values; index 3 and 4 describe the marker
            String[] snippet = marker.getSnippet().split(",");
            // After the first inflation, the existing view is updated instead of inflating a new
            // one.
            if (infoView == null) {
                infoView = com.bumptech.glide.d_2.y(AppUtils.toIntOrMinusOne(snippet[3]), snippet[4], 0,
                        null, R.layout.marker_big_layout, owner.getContext());
            } else {
                infoView = com.bumptech.glide.d_2.f(AppUtils.toIntOrMinusOne(snippet[3]),
                        snippet[4], null, infoView, 0);
            }
            return infoView;
        } catch (Exception ignore) {
            return null;
        }
    }
}
