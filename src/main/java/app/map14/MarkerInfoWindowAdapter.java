/*
 * Builds the custom info window for GoogleWelmeRiaFragment markers from their comma-separated
 * snippet. It makes the marker the fragment's selectedMarker and reuses one view across calls.
 */
package app.map14;

import android.view.View;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.trip.position.PositionFragmentBase;
import app.util3.AppUtils;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Created on the first non-blank snippet and reused or updated on later calls.
     */
    public View infoView;
    public final GoogleWelmeRiaFragment owner;

    public MarkerInfoWindowAdapter(GoogleWelmeRiaFragment googleWelmeRiaFragment) {
        this.owner = googleWelmeRiaFragment;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // Returning null here lets Google Maps rely on getInfoWindow, and it falls back to its
        // default window when both return null.
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        GoogleWelmeRiaFragment googleWelmeRiaFragment = this.owner;
        try {
            googleWelmeRiaFragment.removeInfoMarker();
            googleWelmeRiaFragment.selectedMarker = marker;
            // Anchor (0.5, 1.0) is the bottom centre of the marker image.
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            String snippet = marker.getSnippet();
            if (!AppUtils.isBlank(snippet)) {
                // Fields 3 and 4 build the view; field 0 is the position index and field 5 is an
                // optional flag. A snippet with fewer than five fields throws and ends in the
                // catch.
                String[] split = snippet.split(",");
                if (this.infoView == null) {
                    this.infoView = d_2.y(AppUtils.toIntOrMinusOne(split[3]), split[4], 0.0f, null, R.layout.marker_big_layout, googleWelmeRiaFragment.getContext());
                } else {
                    this.infoView = d_2.f(AppUtils.toIntOrMinusOne(split[3]), split[4], null, this.infoView, 0.0f);
                }
                // getArrayItemOrNull tolerates a missing field 5. The position is selected only
                // when that field parses to 0.
                if (AppUtils.toIntOrMinusOne(AppUtils.getArrayItemOrNull(5, split)) == 0) {
                    int intOrMinusOne = AppUtils.toIntOrMinusOne(split[0]);
                    if (intOrMinusOne > 0) {
                        PositionFragmentBase.selectPosition(intOrMinusOne, googleWelmeRiaFragment.getActivity());
                    }
                }
                return this.infoView;
            }
        } catch (Exception ignored) {
        }
        // Reached for a blank snippet or any exception, so the default info window is used.
        return null;
    }
}
