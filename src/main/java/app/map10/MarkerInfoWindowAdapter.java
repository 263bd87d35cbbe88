/*
 * Builds the Google map info window for a marker from its comma-separated snippet. The first call
 * creates the view, and later calls pass it back for reuse, so one view serves every marker.
 */
package app.map10;

import android.view.View;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.util3.AppUtils;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final GoogleMapFragment owner;
    public View infoView;

    public MarkerInfoWindowAdapter(final GoogleMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        try {
            // Anchors the window at the bottom centre of the marker image.
            marker.setInfoWindowAnchor(0.5f, 1.0f);

            // The snippet needs at least five fields; "a,b,c,7,x" gives fields[3] "7" and
            // fields[4] "x". A null or shorter snippet throws, and returning null lets Maps fall
            // back to getInfoContents, which is also null.
            final String[] fields = marker.getSnippet().split(",");
            final int dayId = AppUtils.toIntOrMinusOne(fields[3]);
            final String dayDate = fields[4];
            final float rating = 0f;

            if (infoView == null) {
                infoView = d_2.y(dayId, dayDate, rating, null, R.layout.marker_big_layout, owner.getContext());
            } else {
                infoView = d_2.f(dayId, dayDate, null, infoView, rating);
            }

            return infoView;
        } catch (Exception ex) {
            return null;
        }
    }
}
