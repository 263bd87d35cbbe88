/*
 * Builds the custom info window for safety markers from the marker snippet, which
 * SafetyGoogleFragment writes as id, formatted score and colour. The view is inflated once and
 * then updated in place for later markers.
 */
package map.safety;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.util3.AppUtils;

public final class MarkerInfoWindowAdapter
        implements GoogleMap.InfoWindowAdapter {

    public final SafetyGoogleFragment owner;
    @Nullable
    public View infoView;

    public MarkerInfoWindowAdapter(@NonNull SafetyGoogleFragment owner) {
        this.owner = owner;
    }

    @Nullable
    @Override
    public final View getInfoWindow(@NonNull Marker marker) {
        try {
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            String information = marker.getSnippet();
            // The second field is the label and the third the colour value. A null snippet, or one
            // with fewer than three fields, throws, and the catch returns null. Google Maps then
            // asks getInfoContents, which also returns null, so the default window is used.
            String[] splitInformation = information.split(",");
            final int textColor = AppUtils.parseColor(splitInformation[2]);
            if (infoView == null) {
                infoView = d_2.y(textColor,
                        splitInformation[1], 0.0f, null, R.layout.marker_big_layout, owner.getContext());
            } else {
                infoView = d_2.f(textColor, splitInformation[1], null, infoView, 0.0f);
            }
            return infoView;
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    @Override
    public final View getInfoContents(@NonNull Marker marker) {
        return null;
    }
}
