/*
 * Receives the outcome of one route calculation. A failure is passed on to the builder's display
 * callback. On completion the advice list and coordinates for the route id are read from the route
 * manager, the map overlays are cleared, up to three polylines are drawn, the advices are appended
 * to the given list, and the total time in minutes is reported to the callback.
 */
package app.route;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.routing.SKRouteAdvice;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;

import app.prefs.UserPrefs;

import geo.GeoCoordinate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class RouteResultListener implements RouteCallback {

    public final RouteInstructionBuilder routeData;
    public final SKPolyline routePolyline;
    /**
     * Supplied by the caller and only appended to, so advices already in it stay there.
     */
    public final ArrayList advices;
    /**
     * Seconds added to the calculated route time before it is turned into minutes.
     */
    public final int offsetSeconds;

    public RouteResultListener(RouteInstructionBuilder data, SKPolyline routeStroke, ArrayList advices, int offsetSeconds) {
        this.routeData = data;
        this.routePolyline = routeStroke;
        this.advices = advices;
        this.offsetSeconds = offsetSeconds;
    }

    @Override
    public final void onCalculationFailed(SKRouteListener.SKRoutingErrorCode errorKey) {
        RouteDisplayCallback userCallback = routeData.callback;
        if (userCallback != null) {
            userCallback.onRouteError(errorKey);
        }
    }

    @Override
    public final void onCalculationCompleted(int timeSeconds, int uniqueId) {

        SKRouteManager.f = false;
        SKRouteManager skRouteManager = SKRouteManager.e;
        RouteInstructionBuilder data = routeData;
        GeoCoordinate geoCoordinate = data.destination;
        RouteController controller = data.controller;
        // Distances in the advices use kilometres and metres when the user prefers metric units,
        // otherwise miles and feet.
        List<SKRouteAdvice> advicesListForRoute = skRouteManager.getAdviceListForRouteByUniqueId(uniqueId, UserPrefs.isMetricDistanceUnit(data.context) ? SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS : SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
        SKRouteManager.f = false;
        List<SKCoordinate> coordinatesForRoute = skRouteManager.getCoordinatesForRouteByUniqueId(uniqueId);
        // With no map view all drawing is skipped, but advices are still collected and the
        // callback still runs.
        if (controller.mapView != null)
            controller.mapView.clearAllOverlays(true);

        if (routePolyline != null) {
            routePolyline.a = 10;
            if (controller.mapView != null)
                controller.mapView.addPolyline(routePolyline);
        }

        ArrayList plannedCoords = data.coordinates;
        SKPolyline polyline = new SKPolyline();
        polyline.setColor(new float[]{0.21F, 0.21F, 0.21F, 0.5F});
        polyline.setOutlineColor(new float[]{0.21F, 0.21F, 0.21F, 0.5F});
        // Repeated planned coordinates are dropped, keeping first-seen order: A, B, A, C becomes
        // A, B, C.
        polyline.b = new ArrayList(new LinkedHashSet(plannedCoords));
        polyline.e = 8;
        polyline.a = 11;
        if (controller.mapView != null)
            controller.mapView.addPolyline(polyline);

        if (coordinatesForRoute != null && !coordinatesForRoute.isEmpty()) {
            GeoCoordinate routeStart = ((RouteInstruction) com.google.android.gms.maps.model.a_2.h(1, data.instructions)).coordinate;
            ArrayList polylineCoords = new ArrayList();
            polylineCoords.add(routeStart);
            polylineCoords.addAll(coordinatesForRoute);
            // The destination is appended only when the line does not already contain it.
            if (geoCoordinate != null && !polylineCoords.contains(geoCoordinate))
                polylineCoords.add(geoCoordinate);

            SKPolyline displayLine = RouteController.buildPolyline(polylineCoords);
            displayLine.a = 12;
            if (controller.mapView != null)
                controller.mapView.addPolyline(displayLine);
        }

        if (advicesListForRoute != null && !advicesListForRoute.isEmpty())
            advices.addAll(advicesListForRoute);

        RouteDisplayCallback userCallback = data.callback;
        if (userCallback != null) {
            // The parts are added in seconds before cutting to whole minutes, so 119 s + 119 s
            // gives 3 minutes.
            int totalDuration = (timeSeconds + offsetSeconds) / 60;
            userCallback.onRouteAdvice(totalDuration, advices);
        }
    }
}
