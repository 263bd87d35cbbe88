/*
 * Map fragment for a guide browser screen that shows the guide's points of interest as markers on
 * a Google map. onMapLoaded reads the guide id from the hosting activity. loadPoiData queries
 * marker options for that id from TripDatabase, and onDataLoaded wraps each one in a MarkerInfo
 * for the cluster manager. Location updates move a single info marker, and an info request selects
 * the marker's position in the hosting activity.
 */
package app.map6;

import app.support.TripHelper;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.SparseArray;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import app.dispatch7.PositionUtils;

import java.util.ArrayList;

import app.trip.position.PositionFragmentBase;

import app.map9.MarkerInfo;


import app.database.TripDatabase;

import geo.GeoCoordinate;

import app.map8.AbstractGoogleMapFragment;

import app.query.PoiQueries;

import app.util3.GeoUtils;

import app.poi2.GuideSubjectItem;

public class GoogleWelmeRiaFragment extends AbstractGoogleMapFragment<ArrayList<MarkerOptions>> {

    /**
     * Set in onMapLoaded and used by loadPoiData. A value below 1 skips the subject summary load.
     */
    public int guideId;

    public SparseArray markers = new SparseArray();


    @Override
    public int getLayoutId() {
        return R.layout.map_view_google;
    }

    /** The guide browser activity hosting this map; it holds the subject shown. */
    public final BaseGuideBrowserMapActivity getGuideArguments() {
        // Throws ClassCastException if the fragment is hosted by another activity type.
        return (BaseGuideBrowserMapActivity) getActivity();
    }

    @Override
    public void onMapLoaded() {
        guideId = PositionUtils.toInt(0, getGuideArguments().getGuideId());

        if(guideId < 1) {
            return;
        }

        GuideSubjectItem.loadSubjectSummary(guideId, getAppHelper());
    }

    @Override
    public void onLocationUpdate(int id, Location loc, int iconRes, int iconBkg, String title, int borderColor, boolean clustering, String snip, int priority, boolean forceStyle) {
        // The previous info marker is removed first, so an invalid location leaves no marker on
        // the map.
        removeInfoMarker();

        if (!GeoUtils.isValidLocation(loc)) {
            return;
        }

        GoogleMtripMap gm = mapView;
        MarkerOptions mo = createMarkerOptions(id, loc, borderColor, iconBkg, title);
        // Kept in infoMarker so the next update can remove it.
        infoMarker = gm.googleMap.addMarker(mo);

        // Without forceStyle the marker is added and the camera stays where it is.
        if (!forceStyle) {
            return;
        }
        CameraUpdate camera = CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude()));
        animateCameraTo(camera);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        if (mapView != null) {
            GoogleMap gm = mapView.googleMap;
            if (gm != null) {
                // Set after the base listeners, and the map keeps only one adapter, so this one
                // replaces any adapter set before.
                gm.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
            }
        }
    }

    @Override
    public void onDataLoaded(Object data, boolean wasFullData) {
        ArrayList<MarkerOptions> items = (ArrayList<MarkerOptions>) data;

        // Null data adds nothing to the cluster manager.
        if(items == null) {
            return;
        }

        // This local list shadows the markers field. Items go only to the cluster manager, never
        // into the field.
        ArrayList<MarkerInfo> markers = new ArrayList<MarkerInfo>();
        for(MarkerOptions opts  : items) {
            markers.add(new MarkerInfo(opts));
        }

        clusterManager.addItems(markers);
    }

    @Override
    public void updateHeading(float heading) {
        // ignore
    }

    @Override
    public void onCenterChanged(GeoCoordinate center) {
        // Camera moves and zoom changes both schedule an update with onCenterChanged set to false.
        scheduleLocationUpdate(false);
    }

    @Override
    public void onZoomChanged(boolean zoomOut) {
        scheduleLocationUpdate(false);
    }

    @Override
    public boolean shouldReloadPois() {
        return false;
    }

    @Override
    public void onResumeViews() {
        // ignore
    }

    @Override
    public Object loadPoiData() {
        if (TripHelper.isFragmentUnavailable(this)) {
            return null;
        }

        ArrayList<MarkerOptions> map_markers = new ArrayList<>();
        // map_markers is filled in place for the current guideId.
        PoiQueries.addPoiMarkers(guideId, map_markers, false, null, TripDatabase.getInstance(getContext()));
        return map_markers;
    }

    @Override
    public String getScreenName() {
        return "Map-Browser-Check-In-G";
    }

    @Override
    public boolean onInfoRequest(MarkerInfo mi) {
        int position = mi.getSnippetIndex();

        // Snippet indexes below 1 return true without selecting anything. For example, index 0
        // returns true, while index 3 selects position 3 and returns false.
        if(position < 1) {
            return true;
        }

        if (getActivity() instanceof BaseGuideBrowserMapActivity) {
            PositionFragmentBase.selectPosition(position, getActivity());
        }

        return false;
    }

    @Override
    public android.graphics.Bitmap createMarkerBitmap(int itemId, int iconId, String title) {
        Drawable draw = com.bumptech.glide.d_2.t(getContext(), iconId, title);
        // The drawable built from the icon and title becomes the marker bitmap.
        return drawableToBitmap(draw);
    }

    @Override
    public GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a repeated onDestroy after the field was already cleared.
        if(markers != null) {
            markers.clear();
            markers = null;
        }
    }
}
