/*
 * Keeps the controller, both endpoints, the display callback and the context for one requestRoute
 * call. It reacts only to completion and failure; the other listener events do nothing. The drawn
 * line is the origin, then the route's coordinates, then the destination unless it is already
 * present, with any repeats later removed by buildPolyline.
 */
package app.route;

import android.content.Context;

import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;

import geo.GeoCoordinate;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

// SKRouteListener callback for route calculations triggered by requestRoute(...).
// On completion it builds a polyline from the returned route coordinates,
// applies it to the map view, and notifies the display callback with the
// estimated duration in minutes and the route advice list.
public final class RouteDrawListener implements SKRouteListener {
	public final RouteController controller;
	public final GeoCoordinate origin;
	public final GeoCoordinate destination;
	public final RouteDisplayCallback callback;
	public final Context context;

	public RouteDrawListener(RouteController controller, GeoCoordinate origin, GeoCoordinate destination, RouteDisplayCallback callback, Context context) {
		this.controller = controller;
		this.origin = origin;
		this.destination = destination;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onAllRoutesCompleted() {
	}

	@Override
	public void onOnlineRouteComputationHanging(int status) {
	}

	@Override
	public void onRouteCalculationCompleted(SKRouteInfo info) {
		// Integer division for onRouteAdvice's minutes: 119 gives 1.
		int duration = (int)(info.d / 60);
		int routeId = info.a;
		ArrayList coords = new ArrayList();
		// Null endpoints are skipped; requestRoute rejects nulls before this listener is created.
		if (origin != null) {
			coords.add(origin);
		}

		SKRouteManager.f = false;
		SKRouteManager manager = SKRouteManager.e;

		List routeCoords = manager.getCoordinatesForRouteByUniqueId(routeId);
		// Missing or empty route coordinates still leave a line between origin and destination.
		if (routeCoords != null && !((ArrayList) routeCoords).isEmpty()) {
			coords.addAll(routeCoords);
		}

		// contains relies on equals, so the destination is appended only if no equal coordinate is
		// already listed.
		if (destination != null && !coords.contains(destination)) {
			coords.add(destination);
		}

		final SKPolyline polyline = RouteController.buildPolyline(coords);
		polyline.a = 15;
		SKMapSurfaceView mapView = controller.mapView;
		if (mapView != null) {
			// Overlay 15 is cleared before the new polyline is added; 15 is the same number
			// assigned to polyline.a above.
			mapView.clearOverlay(15);
			controller.mapView.addPolyline(polyline);
		}

		// Advice is fetched only when a callback will receive it, in kilometres/metres or
		// miles/feet according to the user setting.
		if (callback != null) {
			SKRouteManager.f = false;
			Context ctx = context;
			SKMaps.SKDistanceUnitType unit = UserPrefs.isMetricDistanceUnit(ctx) ? SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS : SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET;
			List advices = manager.getAdviceListForRouteByUniqueId(routeId, unit);
			callback.onRouteAdvice(duration, advices);
		}
	}

	@Override
	public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode error) {
		// Errors are forwarded unchanged; with no callback they are dropped.
		RouteDisplayCallback cb = this.callback;
		if (cb != null) {
			cb.onRouteError(error);
		}
	}

	@Override
	public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer answer) {
	}
}
