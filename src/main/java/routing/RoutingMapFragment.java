/*
 * Map screen that plans a route from a start coordinate in its arguments to a destination
 * argument, with a swipeable gallery of route advices and a callout for tapped annotations.
 * refreshMap queues a RouteCalculationTask on the map. startRouteCalculation then either plans on
 * a background thread or, without a valid start, asks for a location through the
 * LocationPermissionFlow built in onViewCreated, and that location arrives in onLocationReceived.
 * RouteResultListener and the mode-0 RouteAdviceListener feed results and page selections back
 * into the gallery, map and preferences. onDestroy releases views, the controller and the
 * listeners, and several callbacks check these for null first.
 */
package routing;

import androidx.fragment.app.FragmentTransaction;

import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import app.location5.LocationPermissionFlow;
import app.guide.poi.ClickDispatcher;
import app.list.ClickHandler;
import map.listener.MapControl;
import app.map.ui.GpsMapFragment;
import app.map.util.CameraHelper;
import app.poi2.PointOfInterest;
import app.prefs.UserPrefs;
import app.route.RouteController;
import app.support.TripHelper;
import app.transport.MapModeFragment;
import app.transport.ModeSelectionListener;
import app.travel.model.MapMode;
import app.trip.util.TripUtils;
import app.ui.action.ActionTask;
import app.util3.AppUtils;
import app.util3.FontCache;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.component.BannerGallery;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.routing.SKRouteManager;
import geo.GeoCoordinate;

public class RoutingMapFragment extends GpsMapFragment implements ModeSelectionListener {
    /**
     * Pager of route advices; onDestroy nulls it, so late callers such as route results, posted
     * blocks and onPause check it before use.
     */
    public BannerGallery bannerGallery;

    public View destinationInfoView;

    public TextView destinationTextView;
    public TextView estimatedTimeView;

    public SKAnnotation selectedAnnotation;
    public SKCoordinate selectedCoordinate;

    /**
     * Created lazily by startRouteCalculation and then reused, so one controller serves every
     * recalculation until onDestroy drops it.
     */
    public RouteController routeCalculator;

    /**
     * Read from the KRC argument in onMapLoaded, or -1 when that argument is absent; refreshMap
     * turns it into the destination label.
     */
    public int routeRequestCode;
    public LocationPermissionFlow dialogHandler;
    public int savedRouteMode;
    public RouteResultListener routeResultListener = new RouteResultListener(this);
    /**
     * When non-null, onMapZoomSet fits this box instead of padding the default zoom; onRouteAdvice
     * and onDestroy reset it.
     */
    public SKBoundingBox routeBoundingBox;
    public RouteAdviceListener galleryListener = new RouteAdviceListener(this, 0);

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_routing_new;
    }

    @Override
    public final void onMapLoaded() {
        // Reads back the advice position that onPause stored; onResetRequested stores -1 before
        // leaving for the exploration map.
        savedRouteMode = UserPrefs.getDirection(getContext());
        Bundle arguments = getArguments();
        int i = -1;
        if (arguments != null) {
            i = arguments.getInt("KRC", -1);
        }
        this.routeRequestCode = i;
    }

    @Override
    public final void onModeSelected(int i) {
        // Any mode choice from the MapModeFragment child replans the whole route; the chosen index
        // itself is not used here.
        this.startRouteCalculation();
    }

    @Override
    public final boolean isNavigationMode() {
        return true;
    }

    @Override
    public final void onZoomChanged(boolean z) {
        if (mapView != null) {
            // A true flag also cancels loading and drops all annotations and custom POIs before
            // the route items are cleared.
            if (z) {
                this.cancelLoadTask();
                ((SKMapSurfaceViewIMap) this.mapView).deleteAllAnnotationsAndCustomPOIs(true);
            }
            // Clearing, replanning and callout placement share one catch, so an exception stops
            // the remaining steps and is ignored.
            try {
                ((SKMapSurfaceViewIMap) this.mapView).clearAllItemsMap(true);
                this.startRouteCalculation();
                View view = this.calloutView;
                // A callout that was showing (visibility 0 is View.VISIBLE) is anchored again at
                // the last selected coordinate after the map is cleared.
                if (view != null && view.getVisibility() == 0 && this.selectedCoordinate != null) {
                    this.calloutView.showAtLocation(this.selectedCoordinate, true, (SKMapSurfaceView) mapView);
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final Class getActivityClass() {
        return GpsMapFragment.class;
    }

    @Override
    public final void onResetRequested() {
        UserPrefs.setDirection(-1, getContext());
        app.navigation2.AppUtils.openMapForMode(MapMode.EXPLORATION, true, getActivity());
    }

    @Override
    public final void setupViews(View view) {
        String str;

        FragmentTransaction transaction;
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The tag lookup keeps a recreated view from adding a second MapModeFragment to the
        // container.
        if (childFragmentManager.findFragmentByTag("route_mode_container") == null) {
            MapModeFragment modeFragment = new MapModeFragment();
            transaction = childFragmentManager.beginTransaction();
            str = "route_mode_container";
            transaction.add(R.id.routeModeContainer, modeFragment, str);
            transaction.commit();
        }
        this.destinationTextView = (TextView) view.findViewById(R.id.destinationFinalTV);
        this.estimatedTimeView = (TextView) view.findViewById(R.id.estimatedTime);
        this.destinationInfoView = view.findViewById(R.id.destinationInfoLL);
        this.destinationInfoView.setVisibility(View.INVISIBLE);
        BannerGallery gallery = (BannerGallery) view.findViewById(R.id.directionBannerGallery1);
        // Wires in the mode-0 RouteAdviceListener, so paging through advices marks the route as
        // changed by the user and reframes the map.
        TripUtils.setupBannerGallery(gallery, galleryListener);
        this.bannerGallery = gallery;
        view.setOnClickListener(new ClickHandler(3));
        this.balloonView = LayoutInflater.from(this.getContext()).inflate(R.layout.custom_balloon_overlay_osm, null);
        // The balloon's arrow is hidden and its main bubble gets the tap handler; refreshMap later
        // installs this view as the callout's content.
        this.balloonView.findViewById(R.id.arrowBalloon1).setVisibility(View.GONE);
        this.balloonView.findViewById(R.id.mainViewBubble).setOnClickListener(new ClickDispatcher(this, 2));
    }

    /** Opens the details of the selected annotation's POI (the callout bubble's tap). */
    public final void showAnnotationDetails() {
        // Without an earlier onAnnotationSelected there is no annotation to open.
        if (selectedAnnotation != null) {
            showPoi(CameraHelper.loadPoi(selectedAnnotation.b, getAppHelper(), false), false);
        }
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation sKAnnotation) {
        try {
            // The coordinate is kept so that onZoomChanged can anchor the callout again after the
            // map is cleared.
            this.selectedCoordinate = sKAnnotation.e;
            this.selectedAnnotation = sKAnnotation;
            PointOfInterest loadPoi = CameraHelper.loadPoi(sKAnnotation.b, this.getAppHelper(), false);
            // An annotation with no matching POI still updates the selection but shows no callout;
            // any exception here is ignored.
            if (loadPoi != null) {
                com.bumptech.glide.d_2.C(loadPoi, FontCache.getSubjectsFont(this.getContext()), this.calloutView.getRootView());
                this.calloutView.showAtLocation(this.selectedCoordinate, true, (SKMapSurfaceView) mapView);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RouteController routeController = this.routeCalculator;
        if (routeController != null) {
            // The controller is flagged and detached from the map view before the reference is
            // dropped, so later tasks find routeCalculator null.
            routeController.calculating = true;
            routeController.mapView = null;
            this.routeCalculator = null;
        }
        this.routeResultListener = null;
        BannerGallery galleryView = this.bannerGallery;
        if (galleryView != null) {
            galleryView.setAdapter(null);
            this.bannerGallery = null;
        }
        this.selectedAnnotation = null;
        this.destinationInfoView = null;
        this.estimatedTimeView = null;
        this.destinationTextView = null;
        this.balloonView = null;
        this.galleryListener = null;
        SKRouteManager.f = false;
        SKRouteManager.e.a = null;
        // Releases the permission flow created in onViewCreated.
        LocationPermissionFlow.release(dialogHandler);
        dialogHandler = null;
        this.routeBoundingBox = null;
    }

    @Override
    public final void onLocationReceived(int i, Location location) {
        // Only results tagged 724 replan, and that route starts at the received location instead
        // of the KGS argument.
        if (i == 724) {
            RouteController routeCalculator = this.routeCalculator;
            if (routeCalculator != null) {
                routeCalculator.planRoute(new GeoCoordinate(location), new GeoCoordinate(TripHelper.getStringOrDefault("KGE", "", this.getArguments())), UserPrefs.getInstance(this.getContext()).getInt(1, "KEY_ROUTE_MODE"), this.routeResultListener, this.getAppHelper(), this.getContext());
            }
        }
    }

    @Override
    public final void onNegativeBtnClick(int i, String str, Object obj) {
        super.onNegativeBtnClick(i, str, obj);
        LocationPermissionFlow.dispatchResult(i, this, dialogHandler);
    }

    @Override
    public final void onNeutralBtnClick(int i, String str, Object obj) {
        // Unlike the other two buttons, the neutral one skips the base handler and only records
        // the skip with the flow.
        LocationPermissionFlow.recordSkip(i, this, dialogHandler);
    }

    @Override
    public final void onPause() {
        BannerGallery galleryView = this.bannerGallery;
        if (galleryView != null) {
            // Stores the current advice index so that onMapLoaded can restore it into
            // savedRouteMode.
            UserPrefs.setDirection(galleryView.getSelectedItemPosition(), getContext());
        }
        super.onPause();
    }

    @Override
    public final void onPositiveBtnClick(int i, String str, Object obj) {
        super.onPositiveBtnClick(i, str, obj);
        LocationPermissionFlow.dispatchAny(i, this, dialogHandler);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The flow must exist before startRouteCalculation can request a start location; onDestroy
        // releases it.
        this.dialogHandler = new LocationPermissionFlow(60, 2460000, false, new ActionTask(this, 7), this);
    }

    @Override
    public final void onMapZoomSet(int i) {
        if (this.mapView != null) {
            View view = this.bannerGallery;
            if (view != null) {
                if (this.routeBoundingBox != null) {
                    // Fit the route above the direction gallery, with density-scaled margins.
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int dpToPx = (int) AppUtils.dpToPx(40, displayMetrics);
                    int max = Math.max(this.bannerGallery.getMeasuredHeight(), dpToPx) + dpToPx;
                    // With density 2 and d = dpToPx(40), a 200 px gallery gives max = max(200, d)
                    // + d. The other margins come out as (int)(30.5) = 30 and (int)(180.5) = 180,
                    // and i4 = max + 40; all four values are passed with the box.
                    float f = displayMetrics.density;
                    int i2 = (int) ((15 * f) + 0.5F);
                    int i3 = (int) ((f * 90) + 0.5F);
                    int i4 = max + ((int) ((f * 20) + 0.5F));
                    MapControl imap = this.mapView;
                    if (imap != null) {
                        ((SKMapSurfaceViewIMap) imap).fitBoundingBox(routeBoundingBox, i2, i3, i4, max);
                        return;
                    }
                    return;
                }
                // Without a route box, the base zoom gets the same gallery-based padding
                // RouteAdviceListener uses, for example 160 when the gallery is unmeasured.
                super.onMapZoomSet(Math.max(view.getMeasuredHeight(), 80) + 80);
            }
        }
    }

    @Override
    public final void refreshMap() {
        super.refreshMap();
        int i = this.routeRequestCode;
        // Codes 721 and 741 label the destination with the ship string, and 725 and 7472 with the
        // saved-location string. Any other value, including -1 when KRC is missing, leaves the
        // label blank.
        if (!(i == 721 || i == 741)) {
            if (i == 725 || i == 7472) {
                this.destinationTextView.setText(getString(R.string.Saved_location));
            } else {
                this.destinationTextView.setText("");
            }
        } else {
            this.destinationTextView.setText(getString(R.string.Ship));
        }
        // The gallery, destination info and balloon are shown before planning is queued on the
        // map's event queue.
        this.bannerGallery.setVisibility(View.VISIBLE);
        this.destinationInfoView.setVisibility(View.VISIBLE);
        this.calloutView.setCustomView(balloonView);

        ((SKMapSurfaceViewIMap) mapView).queueEvent(new RouteCalculationTask(this, 0));
    }

    @Override
    public final String getScreenName() {
        return "Map-Navigation-Cruise-SK";
    }

    public final void startRouteCalculation() {
        // Skipped once the fragment is unavailable, so no controller is created for a screen that
        // is gone.
        if (!TripHelper.isFragmentUnavailable(this)) {
            RouteController controller = this.routeCalculator;
            if (controller == null) {
                controller = new RouteController((SKMapSurfaceView) this.mapView);
                this.routeCalculator = controller;
            }
            controller.calculating = true;
            // A valid start from the KGS argument plans on a new thread through mode 1. Otherwise
            // the permission flow fetches a location, which reaches onLocationReceived.
            if (buildRouteOptions().isValid()) {
                new Thread(new RouteCalculationTask(this, 1)).start();
            } else {
                LocationPermissionFlow.requestStart(this.dialogHandler, this);
            }
        }
    }

    public final GeoCoordinate buildRouteOptions() {
        // Parses the start coordinate from the KGS argument, using an empty string when it is
        // absent, into a new GeoCoordinate on each call; its isValid result decides whether
        // planning can start.
        return new GeoCoordinate(TripHelper.getStringOrDefault("KGS", "", this.getArguments()));
    }

}
