/*
 * Draws risk-alert areas as translucent blue circles on a Google map and fits the camera to them.
 * loadPoiData parses the "risk-data" argument as JSON and turns each geoCircles entry with a valid
 * lat and lng into a CircleOptions. onDataLoaded adds those circles to the map and widens a bounds
 * builder to cover each one. Clustering and POI reloading are off, marker clicks return true, and
 * center or zoom changes only schedule a location update.
 */
package app.maps.risk;

import android.graphics.Color;

import com.bumptech.glide.f_2;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.map.google.GoogleMtripMap;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.support.TripHelper;
import app.sync.AppUtils;
import app.util3.StringUtils;

import geo.GeoCoordinate;

import java.util.ArrayList;

import map.listener.MapControl;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskAlertMapFragment extends AbstractGoogleMapFragment<ArrayList<CircleOptions>> {
    @Override
    public final int getLayoutId() {
        return com.globus.avalon.guides.R.layout.map_view_google_risk_alert;
    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public final String getScreenName() {
        return "Map-Risk-Alert-G";
    }

    @Override
    public final boolean usesClustering() {
        return false;
    }

    @Override
    public final Object loadPoiData() {
        // Returns null when the fragment is unavailable; onDataLoaded ignores a null result.
        if (!TripHelper.isFragmentUnavailable(this)) {
            ArrayList arrayList = new ArrayList();
            try {
                String stringOrDefault = TripHelper.getStringOrDefault("risk-data", "", getArguments());
                // A missing or blank "risk-data" argument returns null, so nothing is drawn.
                if (StringUtils.isBlank(stringOrDefault)) {
                    return null;
                }

                // The stroke is one density-independent pixel converted to screen pixels.
                float dpToPx = StringUtils.dpToPx(1, getResources().getDisplayMetrics());
                JSONArray optJSONArray = new JSONObject(stringOrDefault).optJSONArray("geoCircles");
                if (optJSONArray != null) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        // optDouble gives NaN for a missing key, and that value still goes through
                        // AppUtils.isValidCoordinate.
                        double optDouble = optJSONObject.optDouble("lat");
                        double optDouble2 = optJSONObject.optDouble("lng");
                        if (AppUtils.isValidCoordinate(optDouble, optDouble2)) {
                            // rkm is multiplied by 1000 for the circle radius, so rkm 2.5 gives
                            // 2500. The fill is blue with alpha 50 of 255, which lets the map show
                            // through.
                            arrayList.add(new CircleOptions().center(new LatLng(optDouble, optDouble2)).strokeWidth(dpToPx).radius(optJSONObject.optDouble("rkm") * 1000.0d).strokeColor(-16776961).fillColor(Color.argb(50, 0, 0, 255)));
                        }
                    }
                }
                // An exception, such as a non-object array entry, ends parsing early and returns
                // only the circles built before it.
                return arrayList;
            } catch (Exception ignored) {
            }
            return arrayList;
        }
        return null;
    }

    @Override
    public final void onDataLoaded(Object obj, boolean z) {
        // A null result from loadPoiData leaves the map untouched.
        ArrayList<CircleOptions> arrayList = (ArrayList) obj;
        if (arrayList != null) {
            GoogleMtripMap googleMtripMap = (GoogleMtripMap) this.mapView;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Bounds are built only when there is at least one circle, since a
            // LatLngBounds.Builder with no points cannot build bounds.
            if (!arrayList.isEmpty()) {
                for (CircleOptions circleOptions : arrayList) {
                    googleMtripMap.googleMap.addCircle(circleOptions);
                    LatLng center = circleOptions.getCenter();
                    double radius = circleOptions.getRadius();
                    // Each circle adds four points to the builder, computed from its center and
                    // radius at the angles 0, 90, 180 and 270. This lets the fitted view cover the
                    // whole circle, not just its center.
                    builder.include(f_2.f(center, radius, 0.0d)).include(f_2.f(center, radius, 90.0d)).include(f_2.f(center, radius, 180.0d)).include(f_2.f(center, radius, 270.0d));
                }
                // fitBounds is told whether exactly one circle was drawn.
                MapHelper.fitBounds(arrayList.size() == 1, builder, googleMtripMap);
            }
        }
    }

    @Override
    public final void onResumeViews() {
        // On resume the map is cleared when it exists; circles come back only through a later data
        // load.
        MapControl mapControl = this.mapView;
        if (mapControl != null) {
            ((GoogleMtripMap) mapControl).clearMap();
        }
    }

    @Override
    public final void onCenterChanged(GeoCoordinate geoCoordinate) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onZoomChanged(boolean z) {
        scheduleLocationUpdate(false);
    }
}
