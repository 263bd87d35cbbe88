/*
 * Supplies a custom info window for GoogleMapFragment markers, built from fields in the marker
 * snippet, and keeps one view after the first call.
 */
package app.map2;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.util3.AppUtils;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final GoogleMapFragment owner;
    public View infoView;

    public MarkerInfoWindowAdapter(GoogleMapFragment GoogleMapFragment) {
        this.owner = GoogleMapFragment;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // This is reached only when getInfoWindow returns null, and null here as well makes the
        // map show its default window.
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        try {
            // the snippet is a comma-separated list: index 3 holds the kind, index 4 the title
            String[] parts = marker.getSnippet().split(",");
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            Context context = this.owner.getContext();
            String title = AppUtils.nonNullOr(parts[4], marker.getTitle());
            int kind = AppUtils.toIntOrMinusOne(parts[3]);
            if (this.infoView == null) {
                // The first call builds the view through d_2.y with marker_big_layout. Later calls
                // pass the existing view to d_2.f and keep what it returns.
                this.infoView = d_2.y(kind, title, 0.0f, null, R.layout.marker_big_layout, context);
            } else {
                this.infoView = d_2.f(kind, title, null, this.infoView, 0.0f);
            }
            return this.infoView;
        } catch (Exception e) {
            return null;
        }
    }
}
