/*
 * Handles map taps for three fragment types chosen by kind, returning true when the tap was
 * consumed. Kind 0 selects the tapped feature of a MapLibreTripFragment by numeric id. Kind 1
 * handles PoiMapFragment selection: it zooms into clusters, toggles off the selected feature, and
 * picks a selection call by activity type or marker_type. Any other kind delegates to
 * TravelSafetyMapFragment.handleMapTap. Only the first feature returned by queryFeatures is
 * considered.
 */
package app.map2;

import android.location.Location;

import app.map.poi.PoiMapFragment;
import app.map.poi2.TravelSafetyMapFragment;
import app.support.TripHelper;
import app.trip.position.PositionFragmentBase;
import app.util3.AppUtils;
import com.velbevik.map.MapLibreIMap;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import geo.GeoCoordinate;

import java.util.List;
import java.util.Objects;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;

public final class MapClickListener implements MapLibreMap.OnMapClickListener {
    public final PoiMapFragment owner;
    public final int kind;

    public MapClickListener(PoiMapFragment value, int kind) {
        this.kind = kind;
        this.owner = value;
    }

    @Override
    public final boolean onMapClick(LatLng point) {
        switch (this.kind) {
            // Kind 0 assumes the owner is a MapLibreTripFragment; the cast fails otherwise.
            case 0:
                MapLibreTripFragment fragment = (MapLibreTripFragment) this.owner;
                List features = ((MapLibreIMap) fragment.mapView).queryFeatures(point);
                if (AppUtils.isNullOrEmpty(features)) {
                    return false;
                }
                Feature mlFeature = (Feature) features.get(0);
                int poiId = AppUtils.toIntOrMinusOne(mlFeature.id());
                // Ids below 1 leave the tap unhandled.
                if (poiId < 1) {
                    return false;
                }
                // The id goes to the activity's PositionFragmentBase view model, and then the
                // feature is highlighted.
                PositionFragmentBase positionVm = (PositionFragmentBase) TripHelper.getViewModelForActivity(PositionFragmentBase.class, fragment.getActivity());
                positionVm.setValue(poiId);
                fragment.selectFeatureIfChanged(mlFeature, true);
                return true;
            case 1:
                List features2 = ((MapLibreIMap) this.owner.mapView).queryFeatures(point);
                if (AppUtils.isNullOrEmpty(features2)) {
                    // A tap on empty map clears any selection but still reports the tap as
                    // unhandled.
                    this.owner.clearSelection();
                    return false;
                }
                Feature mlFeature2 = (Feature) features2.get(0);
                // A cluster tap zooms in one level, centred on the cluster point. A cluster with
                // no geometry passes a null location.
                if (mlFeature2.hasProperty("cluster") && mlFeature2.getProperty("cluster").getAsBoolean()) {
                    MapLibreIMap map = (MapLibreIMap) this.owner.mapView;
                    Geometry geometry = mlFeature2.geometry();
                    Location location;
                    if (geometry == null) {
                        location = null;
                    } else {
                        // Cluster geometry is expected to be a Point; any other geometry throws
                        // ClassCastException.
                        Point center = (Point) geometry;
                        location = new GeoCoordinate(center.latitude(), center.longitude()).toLocation();
                    }
                    map.moveToLocation2(location, this.owner.getZoomLevel() + 1.0f);
                    return true;
                }
                // Tapping the selected feature clears the selection and ends the tap.
                if (this.owner.getSelectedFeature() != null && Objects.equals(this.owner.getSelectedFeature().id(), mlFeature2.id())) {
                    this.owner.clearSelection();
                    return true;
                }
                // Guide browser activities select by numeric position id, and other activities
                // select by the marker_type property.
                if (this.owner.getActivity() instanceof BaseGuideBrowserMapActivity) {
                    String featureId = mlFeature2.id();
                    // Blank and non-numeric ids are rejected here.
                    if (AppUtils.isBlank(featureId)) {
                        return false;
                    }
                    int positionId = AppUtils.toIntOrMinusOne(featureId);
                    if (positionId == -1) {
                        return false;
                    }
                    PositionFragmentBase.selectPosition(positionId, this.owner.getActivity());
                    this.owner.selectFeatureIfChanged(mlFeature2, true);
                } else if ("type_poi".equalsIgnoreCase(mlFeature2.getStringProperty("marker_type"))) {
                    this.owner.updateSelectedFeature(mlFeature2, true);
                } else if ("type_accommodation".equalsIgnoreCase(mlFeature2.getStringProperty("marker_type"))) {
                    this.owner.selectFeature(mlFeature2, true);
                } else {
                    this.owner.selectFeatureIfChanged(mlFeature2, true);
                }
                return true;
            default:
                // Other kinds assume a TravelSafetyMapFragment owner and return that handler's
                // answer.
                return TravelSafetyMapFragment.handleMapTap((TravelSafetyMapFragment) this.owner, point);
        }
    }
}
