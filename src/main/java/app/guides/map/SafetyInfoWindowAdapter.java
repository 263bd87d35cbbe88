/*
 * Supplies the custom info window for safety-score markers on a Google map. It splits the marker
 * snippet "<id>,<label>,<style>" and shows no custom window for the selected POI's own marker. It
 * builds one view the first time, then updates and reuses that view for later markers.
 */
package app.guides.map;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.poi2.PointOfInterest2;

import static util.AppUtils.toIntOrMinusOne;

public final class SafetyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final SafetyPoiMapFragment owner;
    public View infoView;

    public SafetyInfoWindowAdapter(SafetyPoiMapFragment owner) {
        this.owner = owner;
    }

    @Nullable
    @Override
    public final View getInfoWindow(@NonNull Marker marker) {
        SafetyPoiMapFragment owner = this.owner;
        try {
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            String[] snippet = marker.getSnippet().split(",");
            PointOfInterest2 cp = owner.selectedPoi;
            // Returning null makes the map call getInfoContents, which also returns null here, so
            // the map shows its default window.
            if (cp != null && cp.localPoiId == toIntOrMinusOne(snippet[0])) return null;
            if (infoView == null) {
                infoView = d_2.y(toIntOrMinusOne(snippet[2]), snippet[1], 0f, null,
                        R.layout.marker_big_layout, owner.getContext());
            }
            else infoView = d_2.f(toIntOrMinusOne(snippet[2]), snippet[1], null, infoView, 0f);
            return infoView;
        } catch (Exception ignore) {}
        return null;
    }

    @Nullable
    @Override
    public final View getInfoContents(@NonNull Marker marker) {
        return null;
    }
}
