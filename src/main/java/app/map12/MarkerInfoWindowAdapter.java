/*
 * Custom info window for GoogleMapFragment markers, driven by the marker snippet. getInfoWindow
 * parses the comma-separated snippet, builds or restyles one reused view from its icon and title
 * fields, and can select the marker's position in the owner fragment.
 */
package app.map12;

import android.view.View;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.trip.position.PositionFragmentBase;
import app.util3.CommonUtils;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Created for the first window and restyled afterwards, so one view serves all markers.
     */
    public View infoView;
    public final GoogleMapFragment owner;

    public MarkerInfoWindowAdapter(GoogleMapFragment googleMapFragment) {
        this.owner = googleMapFragment;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // Returning null here lets the map fall back to its default window whenever getInfoWindow
        // also returns null.
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        View createMarkerViewSafe;
        GoogleMapFragment googleMapFragment = this.owner;
        try {
            googleMapFragment.removeInfoMarker();
            googleMapFragment.selectedMarker = marker;
            // The window is anchored at the bottom centre of the marker image.
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            String snippet = marker.getSnippet();
            if (CommonUtils.isBlank(snippet)) {
                return null;
            }
            // The snippet is a comma-separated record: id first, icon and title at 3 and 4.
            String[] split = snippet.split(",");
            if (this.infoView == null) {
                int intOrMinusOne = CommonUtils.toIntOrMinusOne(split[3]);
                String str = split[4];
                createMarkerViewSafe = d_2.createMarkerViewSafe(intOrMinusOne, str, 0.0f, null, R.layout.marker_big_layout, googleMapFragment.getContext());
            } else {
                int intOrMinusOne2 = CommonUtils.toIntOrMinusOne(split[3]);
                String str2 = split[4];
                createMarkerViewSafe = d_2.applyMarkerStyle(intOrMinusOne2, str2, null, this.infoView, 0.0f);
            }
            this.infoView = createMarkerViewSafe;
            // A field 5 equal to 0 also selects the position: for "12,a,b,7,Museum,0" the view
            // shows icon 7 and title Museum and position 12 is selected; an id below 1 is not
            // selected.
            if (CommonUtils.toIntOrMinusOne(CommonUtils.getArrayItemOrNull(5, split)) == 0) {
                int intOrMinusOne3 = CommonUtils.toIntOrMinusOne(split[0]);
                if (intOrMinusOne3 > 0) {
                    PositionFragmentBase.selectPosition(intOrMinusOne3, googleMapFragment.getActivity());
                }
            }
            return this.infoView;
        } catch (Exception e) {
            // A snippet with fewer than five fields fails on split[3] or split[4] and ends here,
            // returning null just as the blank case does.
            return null;
        }
    }
}
