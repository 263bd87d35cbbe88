/*
 * Concrete GPS map screen that shows a POI balloon when a POI is selected, chosen by key id or
 * tapped on the map. It wires the balloon's directions button to ActionClickListener action 0. The
 * map mode is read from preferences when the map loads. After data loads in the
 * LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME mode, the camera centers once on a fresh location.
 * Showing a POI sets selectedPoiItem and calloutAnnotation, which the inherited loader uses to
 * draw its big marker.
 */
package app.map.ui;

import app.travel.model.MapMode;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

import java.util.ArrayList;

import app.util3.FontCache;
import app.util3.AppUtils;

import app.widget.ImageLoader;

import app.location3.LocationCache;

import app.prefs.UserPrefs;

import app.map.util.CameraHelper;

import app.support.TripHelper;

import app.poi2.PointOfInterest;

import geo.GeoCoordinate;

import offline.OfflineRegion;

import app.storage.PreferenceStore;

public class GpsMapFragment extends AnnotationMapFragment {
    /**
     * One-shot flag: onDataLoaded clears it after the first centering attempt, even when no fresh
     * location was available.
     */
    public boolean centerOnLocation = true;
    public MapMode mapMode;

    @Override
    public int getLayoutId() {
        return R.layout.map_view_sk_new_with_gps_and_balloon;
    }

    @Override
    public void onMapLoaded() {
        int i = MapMode.EXPLORATION.id;
        Context context = getContext();
        PreferenceStore preferenceStore = UserPrefs.getInstance(context);
        OfflineRegion.getInstance(context).getClass();
        // The key carries the OfflineRegion.suffix, and a missing value defaults to the
        // EXPLORATION id.
        this.mapMode = MapMode.valueOf(preferenceStore.getInt(i, "com.velbevik.map.mode2" + OfflineRegion.suffix));
    }

    @Override
    public void onZoomChanged(boolean z) {
        if (this.mapView != null && !TripHelper.isFragmentUnavailable(this)) {
            // true clears both the fragment's annotation state and the map's annotations; false
            // only hides the balloon.
            if (z) {
                clearAnnotations();
                ((SKMapSurfaceViewIMap) this.mapView).deleteAllAnnotationsAndCustomPOIs(true);
            }
            hideBalloon();
        }
    }

    @Override
    public final void onSelectionChanged(PointOfInterest pointOfInterest, boolean z) {
        showPoi(pointOfInterest, true);
        onZoomChanged(false);
    }

    @Override
    public final boolean handleKey(int i, boolean z) {
        new SKAnnotation(i);
        // Loads the POI with id i and centers on it only when z is true; the key is always
        // reported as handled.
        showPoi(CameraHelper.loadPoi(i, getAppHelper(), false), z);
        onZoomChanged(false);
        return true;
    }

    @Override
    public final void initMapContent() {
        // Without a callout annotation the callout view is hidden (GONE); otherwise postMapUpdate
        // runs.
        if (this.calloutAnnotation == null) {
            this.calloutView.setVisibility(8);
        } else {
            postMapUpdate();
        }
    }

    @Override
    public void onAnnotationSelected(SKAnnotation sKAnnotation) {
        if (sKAnnotation != null && this.mapView != null && !TripHelper.isFragmentUnavailable(this) && this.calloutView != null) {
            // A tap shows the POI without moving the camera.
            showPoi(CameraHelper.loadPoi(sKAnnotation.b, getAppHelper(), false), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mapMode = null;
    }

    @Override
    public final void onDataLoaded(Object data, boolean z) {
        ArrayList arrayList = (ArrayList) data;
        super.onDataLoaded(arrayList, z);
        if (this.centerOnLocation && this.mapMode == MapMode.LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME) {
            Location freshLocation = LocationCache.instance.getFreshLocation();
            if (freshLocation != null) {
                ((SKMapSurfaceViewIMap) this.mapView).setCenterCoordinate(GeoCoordinate.toSKCoordinate(freshLocation));
            }
            this.centerOnLocation = false;
        }
    }

    @Override
    public String getScreenName() {
        return "Map";
    }

    public final void showPoi(PointOfInterest pointOfInterest, boolean z) {
        if (z) {
            ((SKMapSurfaceViewIMap) this.mapView).setCenterCoordinate(pointOfInterest);
        }
        // The inherited one-argument showPoi runs before the local selection state is updated.
        showPoi(pointOfInterest);
        this.selectedPoiItem = pointOfInterest;
        if (pointOfInterest != null) {
            // A null POI leaves the previous calloutAnnotation in place.
            this.calloutAnnotation = new SKAnnotation(pointOfInterest.categoryId);
        }
        View view = this.balloonMainLayout;
        // Without a balloon layout, selection state is still updated but nothing is shown.
        if (view == null) {
            return;
        }
        d_2.D(pointOfInterest, FontCache.getSubjectsFont(getContext()), view);
        if (pointOfInterest != null) {
            PointOfInterest pointOfInterest2 = pointOfInterest;
            ImageLoader.loadImageWithPlaceholder(pointOfInterest2.phone, pointOfInterest2.flags, null, (ImageView) view.findViewById(R.id.photoIV));
            // verified is set from whether phone is non-blank.
            pointOfInterest2.verified = !AppUtils.isBlank(pointOfInterest2.phone);
        }
        // A null POI still gets the listener, and action 0 then ignores the click.
        view.findViewById(R.id.directionTV).setOnClickListener(new ActionClickListener(this, pointOfInterest, 0));
        AppUtils.showViewSlideUp(view);
    }
}
