/*
 * A MapLibre base fragment whose map mixes point-of-interest, safety-score, accommodation and
 * cluster features. setupListeners registers a map click listener and starts a background load
 * held in loadTask2. The static handleMapTap takes the top feature at a point and acts on it by
 * its "marker_type" property. Clusters zoom in one level. Safety features fill the balloon from
 * their "marker-data" JSON and get a score marker. Center and zoom changes schedule a location
 * update, and the filter row is filled by the shared disk-thread task.
 */
package app.map.poi2;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import browser.BackgroundTask;

import app.login2.MultiActionClickListener;

import app.map2.MapClickListener;

import app.map.poi.PoiMapFragment;

import app.poi2.ExtendedPointOfInterest;
import app.poi2.PointOfInterest;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.tasks2.MultiPurposeTask;

import app.util3.AppUtils;
import app.util3.FontCache;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.gson.JsonObject;
import com.velbevik.map.MapLibreIMap;
import com.velbevik.view.BaseInAppActivity;

import geo.GeoCoordinate;

import java.util.List;
import java.util.Objects;

import org.apache.commons.io.input.OwnerCallback;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;

public abstract class TravelSafetyMapFragment<LOAD_POI_DATA> extends PoiMapFragment<LOAD_POI_DATA> {
    /** The map's hint view, hidden once the user acts on the map; null when the layout has none. */
    public View hintView;

    /**
     * Handles a tap on the map. Returns false when nothing was tapped, after resetting any previous selection.
     */
    public static boolean handleMapTap(TravelSafetyMapFragment fragment, LatLng point) {
        // mapView must be a MapLibreIMap; only the first feature at the point is used.
        List<Feature> features = ((MapLibreIMap) fragment.mapView).queryFeatures(point);
        // Nothing found, reset selection
        if (AppUtils.isNullOrEmpty(features)) {
            fragment.clearSelection();
            return false;
        }

        Feature pickedFeature = features.get(0);
        // A cluster zooms in one level on its center, for example from 12 to 13, without touching
        // the selection. A cluster with no geometry passes a null location.
        if (pickedFeature.hasProperty("cluster") && pickedFeature.getProperty("cluster").getAsBoolean()) {
            MapLibreIMap mapView = (MapLibreIMap) fragment.mapView;
            Geometry geometry =  pickedFeature.geometry();
            Location location;
            if (geometry == null) {
                location = null;
            } else {
                Point center = (Point) geometry;
                location = GeoCoordinate.toLocation(center.latitude(), center.longitude());
            }

            mapView.moveToLocation2(location, fragment.getZoomLevel() + 1);
            return true;
        }

        // Acts only when nothing is selected or the tapped feature differs in id or marker_type.
        // Tapping the selected feature again returns true with no change.
        if (fragment.selectedFeature == null ||
                !Objects.equals(fragment.selectedFeature.id(), pickedFeature.id()) ||
                !Objects.equals(fragment.selectedFeature.getStringProperty("marker_type"), pickedFeature.getStringProperty("marker_type"))) {
            fragment.clearSelection();

            // marker_type is matched ignoring case, and each type takes its own selection path.
            if ("type_poi".equalsIgnoreCase(pickedFeature.getStringProperty("marker_type"))) {
                fragment.updateSelectedFeature(pickedFeature, false);
            } else if ("type_safety".equalsIgnoreCase(pickedFeature.getStringProperty("marker_type"))){

                // Safety features are stored as the selection directly instead of going through
                // the selection helpers.
                fragment.selectedFeature = pickedFeature;

                // "marker-data" must hold each key read below. Latitude and longitude become the
                // position, "score" goes to radius, "balloonInfo" to street, "compositeTitle" to
                // city, "compositeDesc" to region and "compositeScore" to zoomLevel.
                JsonObject score = pickedFeature.getProperty("marker-data").getAsJsonObject();
                ExtendedPointOfInterest poi = new ExtendedPointOfInterest(score.get("latitude").getAsDouble(), score.get("longitude").getAsDouble());
                score.get("idScore").getAsString();
                poi.radius = score.get("score").getAsInt();
                poi.street = score.get("balloonInfo").getAsString();
                poi.city = score.get("compositeTitle").getAsString();
                poi.region = score.get("compositeDesc").getAsString();
                poi.zoomLevel = score.get("compositeScore").getAsInt();
                score.get("district").getAsString();

                pickedFeature.id();
                ((MapLibreIMap) fragment.mapView).addScoreMarker(pickedFeature);
                // Without a balloon view, the score marker is still drawn and the method falls
                // through to return true.
                if (fragment.balloonView != null) {
                    d_2.F(poi, fragment.getView());
                    AppUtils.showViewSlideUp(fragment.balloonView);
                    return true;
                }
            } else if ("type_accommodation".equalsIgnoreCase(pickedFeature.getStringProperty("marker_type"))){
                // Accommodation features use selectFeature; any other type goes through
                // selectFeatureIfChanged, which this class overrides.
                fragment.selectFeature(pickedFeature, false);
            } else {
                fragment.selectFeatureIfChanged(pickedFeature, false);
            }
        }
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_maplibre_travel_safety;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void setupListeners() {
        // Nothing is registered without a map view.
        if (mapView == null) return;

        MapLibreIMap map = (MapLibreIMap) mapView;
        MapClickListener clickListener = new MapClickListener(this, 2);
        // Registers the click listener on the underlying MapLibre view
        MapLibreMap maplibreMap = map.mapLibreMap;
        // The click listener is added only when the underlying MapLibreMap exists; the logo margin
        // and my-location layer are set regardless.
        if (maplibreMap != null)
            maplibreMap.addOnMapClickListener(clickListener);
        ((MapLibreIMap) mapView).setLeftLogoMargins(100);
        ((MapLibreIMap) mapView).setEnableMyLocation(true);

        // The new BackgroundTask goes to replaceSave together with the current loadTask2, and the
        // returned task becomes loadTask2.
        loadTask2 = TaskExecutor.replaceSave(new BackgroundTask(this, 17),loadTask2);
    }

    @Override
    public final void onResumeViews() {

    }

    @Override
    public final void initUi() {

    }

    @Override
    public final void onCenterChanged(GeoCoordinate center) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onZoomChanged(boolean increased) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void setupViews(View rootView) {
        super.setupViews(rootView);

        ViewGroup llContainer = rootView.findViewById(R.id.filterContentLL);

        OwnerCallback setSubjectsCallback = new OwnerCallback(this, 16);
        // The filter task runs only while the fragment is available, and reports through this
        // fragment's own OwnerCallback.
        if (!TripHelper.isFragmentUnavailable(this))
            TaskExecutor.runOnDiskThread(new MultiPurposeTask(llContainer, this, setSubjectsCallback, false, 20));
    }

    @Override
    public final void applySystemMargin(View toolbarView, View navContainerLL) {
        BaseInAppActivity.setupSystemMargin(navContainerLL,
                (v, insets) ->
                {
                    // Here the top inset pads the nav container, and the bottom inset becomes the
                    // toolbar's bottom margin.
                    navContainerLL.setPadding(navContainerLL.getPaddingLeft(), insets.top, navContainerLL.getPaddingRight(), 0);
                    ((ViewGroup.MarginLayoutParams) toolbarView.getLayoutParams()).bottomMargin = insets.bottom;
                }
        );
    }

    @Override
    public final boolean handleKey(int keyCode, boolean shiftPressed) {
        return true;
    }

    @Override
    public final void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerGesture(R.id.filterHSV);
    }


    @Override
    public final boolean isLocationEnabled() {
        // Location is always reported as enabled for this map.
        return true;
    }

    @Override
    public final void showBalloon(PointOfInterest poi) {
        // Without a balloon view, showing the balloon does nothing.
        if (balloonView == null)
            return;

        // poi must be an ExtendedPointOfInterest; the balloon is filled with the subjects font.
        d_2.E((ExtendedPointOfInterest) poi,
                FontCache.getSubjectsFont(getContext()), balloonView);

        // A fresh click listener replaces the old one each time the balloon is shown.
        balloonView.setOnClickListener(new MultiActionClickListener(this,9));
        AppUtils.showViewSlideUp(balloonView);
    }

    @Override
    public final boolean selectFeatureIfChanged(Feature feature, boolean moveMapAndEmphasis) {
        // The requested flag is ignored and false is always passed, so selecting a feature here
        // never moves the map.
        return super.selectFeatureIfChanged(feature, false);
    }
}
