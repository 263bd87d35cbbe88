/*
 * Draws a cruise route on Google Maps. loadMarkers starts a MarkerLoadTask, which builds marker
 * and dashed polyline options. applyOverlays then adds them and stores a bounds builder, which
 * onMapZoomSet and the task use to fit the camera. A location update replaces the single info
 * marker and pans to it. A marker tap decodes the "order,index,text" snippet, publishes the index
 * to the activity's PositionFragmentBase view model, and redraws the info marker in the route
 * colour. onDestroy drops the observer registration, the bounds and the load task.
 */
package app.map5;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import v1.ColorUtils;
import trip.DayItemViewModelFactory;
import trip.PairedListHolder;
import geo.GeoCoordinate;
import app.guide.task.LiveDataObserver;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map9.MarkerInfo;
import app.trip.position.PositionFragmentBase;
import app.route4.RouteData;
import app.support.TripHelper;
import app.task.TaskExecutor;

import app.util3.GeoUtils;
import app.util3.AppUtils;

public class CruiseMapFragment extends AbstractGoogleMapFragment<RouteData> {
    /**
     * Read from the arguments in onCreate; when it is below 1, MarkerLoadTask returns a route with
     * no markers or lines.
     */
    public int cruiseId;

    /**
     * True only when the route has exactly one marker; it is passed to every MapHelper.fitBounds
     * call.
     */
    public boolean fitBounds;
    /**
     * Set by applyOverlays and null when there is nothing to fit; onMapZoomSet and
     * MarkerLoadTask.onResult both skip fitting while it is null.
     */
    public LatLngBounds.Builder boundsBuilder;
    /**
     * Set in initUi; the info marker drawn on a tap uses it.
     */
    public int routeColor;
    public DayItemViewModelFactory eventRegistration;
    /**
     * Registered with eventRegistration in initManagers and removed again in onDestroy.
     */
    public LiveDataObserver eventListener = new LiveDataObserver(this, 23);
    /**
     * Route lines repeat a 20 px gap followed by a 30 px dash.
     */
    public static final List DASH_PATTERN = Arrays.asList(new PatternItem[]{new Gap(20.0F), new Dash(30.0F)});

    public void loadMarkers(PairedListHolder data) {
        // The new task takes the loadTask slot, which is what onDestroy cancels.
        loadTask = TaskExecutor.replaceSave(new MarkerLoadTask(this, data), loadTask);
    }

    /**
     * onMarkerClick splits this string on commas. For example, createSnippet(2, 5, "12") gives
     * "2,5,12", and a text that contains a comma is cut at its first comma when read back.
     */
    public static String createSnippet(int v, int i, String s) {
        return v + "," + i + "," + s;
    }

    @Override
    public final MarkerOptions createMarkerOptions(int order, Location loc, int index, int clr, String txt) {
        // The snippet carries order, index and text for onMarkerClick. The maximum zIndex keeps
        // the marker above the route, and the centre anchor puts the icon's middle on the
        // location.
        return new MarkerOptions()
                .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                .icon(getCachedIcon(order, clr, txt))
                .snippet(createSnippet(order, index, txt))
                .title("")
                .zIndex(Float.MAX_VALUE)
                .anchor(0.5f, 0.5f)
                .infoWindowAnchor(0.5f, 1f);
    }

    @Override
    public final Bitmap createMarkerBitmap(int tag, int clr, String title) {
        return drawableToBitmap(com.bumptech.glide.d_2.t(getContext(), clr, title));
    }

    @Override
    public String getScreenName() {
        return "Map-Cruise-G";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google_iti_cruise;
    }

    @Override
    public final Object loadPoiData() {
        return null;
    }

    @Override
    public final void onMapLoaded() {

    }

    @Override
    public final boolean handleKey(int keyCode, boolean t) {
        return true;
    }

    @Override
    public final void initUi() {
        routeColor = ColorUtils.getColor(getContext(), R.color.mainColor);
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        eventRegistration = DayItemViewModelFactory.getInstance(eventListener, getActivity());
    }

    @Override
    public final void onLocationUpdate(int t, Location loc, int v, int color, String txt, int index, boolean skipped, String currTime, int i, boolean isLocationPreciseEnough) {
        // The previous info marker is removed even when the new location is invalid, so the map
        // then shows no info marker at all.
        removeInfoMarker();
        if (GeoUtils.isValidLocation(loc)) {
            GoogleMtripMap map = (GoogleMtripMap) mapView;
            // currTime, not txt, is the text drawn on the icon and stored in the snippet.
            infoMarker = map.googleMap.addMarker(this.createMarkerOptions(t, loc, index, color, currTime));
            // newLatLng pans the camera without changing the zoom.
            animateCameraTo(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cruiseId = TripHelper.getIntOrDefault(getArguments(), "ZTIDES_ZCRUISEID");
    }

    @Override
    public final boolean usesClustering() {
        return false;
    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @Override
    public final void onDestroy() {
        // The bounds, the observer registration and the pending load are released so that no later
        // callback reaches this fragment's state.
        super.onDestroy();
        boundsBuilder = null;

        if (eventRegistration != null) {
            eventRegistration.removeObserver(eventListener);
            eventRegistration = null;
        }
        eventListener = null;

        TaskExecutor.cancelTask(loadTask);
        loadTask = null;
    }

    @Override
    public final boolean onInfoRequest(MarkerInfo s) {
        return true;
    }

    @Override
    public final void onMapZoomSet(int v) {
        // The field is copied into a local before the null check; until applyOverlays has stored
        // bounds, a zoom event does nothing.
        final LatLngBounds.Builder boundsBuilder = this.boundsBuilder;
        if (boundsBuilder == null) return;

        MapHelper.fitBounds(fitBounds, boundsBuilder, (GoogleMtripMap) mapView);
    }

    @Override
    public final void onZoomChanged(boolean isZoomSwiftViewScroll) {
    }

    @Override
    public final void onCenterChanged(GeoCoordinate display) {
    }

    public final void onTrackingModeChanged(boolean enabled) {
    }

    @Override
    public final void onDataLoaded(Object item, boolean i2) {
        // The loaded item is expected to be a RouteData; any other type throws ClassCastException
        // here.
        applyOverlays((RouteData) item);
    }

    @Override
    public final void onResumeViews() {
        // MarkerLoadTask.onPrepare calls this, so each load starts from an empty map and repeated
        // loads do not stack markers or lines.
        if (mapView != null) {
            ((GoogleMtripMap) mapView).clearMap();
        }
    }

    public static PolylineOptions createPolylineOptions(ArrayList points, Resources ctx) {
        // Light grey dashed line whose 3 dp width is converted to pixels with the given display
        // metrics.
        return new PolylineOptions()
                .addAll(points)
                .width((int) AppUtils.dpToPx(3, ctx.getDisplayMetrics()))
                .color(Color.LTGRAY)
                .pattern(DASH_PATTERN);
    }

    public final void applyOverlays(RouteData route) {
        // A detached fragment or a null route leaves the map and the stored bounds unchanged.
        if (TripHelper.isFragmentUnavailable(this)) return;
        if (route == null) return;

        final ArrayList<MarkerOptions> points = route.points;
        final GoogleMtripMap gmap = (GoogleMtripMap) mapView;
        final ArrayList<PolylineOptions> legs = route.legs;

        // A single marker switches fitBounds on; two or more switch it off.
        fitBounds = points.size() == 1;
        // The builder returned for the markers is kept only when the route has no lines.
        LatLngBounds.Builder boundsBuilder = MapHelper.addMarkersAndFit(points, false, fitBounds, gmap);
        if (legs.size() > 0) {
            // the route lines define the bounds; a line without points leaves none
            boundsBuilder = null;
            if (!legs.isEmpty()) {
                LatLngBounds.Builder legBounds = new LatLngBounds.Builder();
                // One line without points discards the whole line bounds. For example, with two
                // lines where the second is empty, boundsBuilder ends up null and no fit happens,
                // even though the first line had points.
                boolean complete = true;
                for (PolylineOptions leg : legs) {
                    List<LatLng> legPoints = leg.getPoints();
                    if (AppUtils.isNullOrEmpty(legPoints)) {
                        complete = false;
                        break;
                    }
                    for (LatLng point : legPoints) {
                        legBounds.include(point);
                    }
                }
                if (complete) {
                    boundsBuilder = legBounds;
                }
            }
        }
        // Stored for onMapZoomSet and for MarkerLoadTask.onResult, which performs the fit right
        // after this call.
        this.boundsBuilder = boundsBuilder;

        if (legs.size() > 0) {
            // Lines are added after the bounds are computed; the markers were already added by
            // addMarkersAndFit.
            for (PolylineOptions leg : legs) {
                gmap.googleMap.addPolyline(leg);
            }
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        String snippet = marker.getSnippet();
        // Returning true consumes the tap, so Google Maps shows no default info window and does
        // not move the camera.
        if (AppUtils.isBlank(snippet)) {
            return true;
        }
        // snippet format: order,index,text
        String[] parts = snippet.split(",");
        // parts[0] and parts[1] are the order and index written by createSnippet; a snippet with
        // fewer than two parts would throw here.
        int order = Integer.parseInt(parts[0]);
        int index = Integer.parseInt(parts[1]);
        // A snippet without a text part draws the icon with an empty label.
        String txt = parts.length > 2 ? parts[2] : "";
        ((PositionFragmentBase) TripHelper.getViewModelForActivity(PositionFragmentBase.class, getActivity())).setValue(index);
        // After the index is published to the shared position view model, the previous info marker
        // is replaced by the new one.
        removeInfoMarker();
        GoogleMtripMap map = (GoogleMtripMap) mapView;
        LatLng position = marker.getPosition();
        // The replacement marker sits at the tapped position in routeColor, and unlike the route
        // markers it carries no snippet.
        MarkerOptions options = new MarkerOptions()
                .position(position)
                .icon(getCachedIcon(order, routeColor, txt))
                .title("")
                .zIndex(Float.MAX_VALUE)
                .anchor(0.5f, 0.5f)
                .infoWindowAnchor(0.5f, 1f);
        // Kept in infoMarker so the next tap or location update removes it first.
        infoMarker = map.googleMap.addMarker(options);
        return true;
    }
}
