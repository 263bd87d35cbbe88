/*
 * Starts route calculations and draws their results on an optional map view. planRoute clears the
 * route manager and the map's annotations and overlays. For travel type 2 it then tries a metro
 * path and chains a walking leg to its first stop through RouteInstructionBuilder; otherwise it
 * calls requestRoute. Every calculation sets a new listener just before calculateRoute, and a
 * refused start is reported directly to the callback instead of through the listener.
 */
package app.route;

import android.content.Context;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;

import app.database.TripDatabase;
import geo.GeoCoordinate;
import app.metro.MetroRouter;
import app.proto.TripUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.UUID;

public final class RouteController {
	/**
	 * Reset to false at each planRoute call and set to true only when MetroRouter throws
	 * IOException.
	 */
	public boolean calculating;
	/**
	 * May be null; the drawing and clearing steps skip the map when it is.
	 */
	public SKMapSurfaceView mapView;

	public RouteController(SKMapSurfaceView mapView) {
		this.mapView = mapView;
	}

	/**
	 * The result or a refusal goes to callback, which must be non-null when calculateRoute returns
	 * false.
	 */
	public static void calculatePedestrianRoute(final SKCoordinate start, final SKCoordinate end, RouteCallback callback) {

		SKRouteSettings settings = new SKRouteSettings();
		settings.setStartCoordinate(start);
		settings.setDestinationCoordinate(end);
		settings.s = false;
		settings.j = SKRouteSettings.SKRouteMode.PEDESTRIAN;
		settings.q = false;
		settings.g = 1;

		SKRouteManager.f = false;
		SKRouteManager manager = SKRouteManager.e;
		// The listener is replaced before calculateRoute so that this request's result reaches
		// callback through RouteListenerAdapter.
		manager.setRouteListener(new RouteListenerAdapter(callback));

		SKRouteManager.f = false;
		boolean started = manager.calculateRoute(settings);
		if (!started) {
			callback.onCalculationFailed(SKRouteListener.SKRoutingErrorCode.ROUTE_CANNOT_BE_CALCULATED);
		}
	}

	/**
	 * LinkedHashSet removes duplicates and keeps first-seen order, so [A, B, A, C] becomes [A, B,
	 * C]; fill and outline share one colour.
	 */
	public static SKPolyline buildPolyline( ArrayList coords) {
		SKPolyline polyline = new SKPolyline();
		polyline.setColor(new float[] { 0.163f, 0.418f, 0.743f, 0.5f });
		polyline.setOutlineColor(new float[] { 0.163f, 0.418f, 0.743f, 0.5f });
		polyline.b = new ArrayList(new LinkedHashSet(coords));
		polyline.e = 10;
		return polyline;
	}

	public final void requestRoute(GeoCoordinate destination, GeoCoordinate start, int travelType, Context ctx, RouteDisplayCallback callback) {
		if (start == null || destination == null) {
			if (callback != null) {
				// When both endpoints are null, start is checked first, so INVALID_START is
				// reported.
				SKRouteListener.SKRoutingErrorCode err = (start == null) ? SKRouteListener.SKRoutingErrorCode.INVALID_START : SKRouteListener.SKRoutingErrorCode.INVALID_DESTINATION;
				callback.onRouteError(err);
			}
		} else {
			SKRouteSettings settings = new SKRouteSettings();
			settings.s = false;
			settings.q = false;
			settings.g = 1;
			settings.setStartCoordinate(start);
			settings.setDestinationCoordinate(destination);
			// Type 3 uses CAR_FASTEST; every other type walks, including type 2 when planRoute
			// falls back here.
			if (travelType == 3) {
				settings.j = SKRouteSettings.SKRouteMode.CAR_FASTEST;
			} else {
				settings.j = SKRouteSettings.SKRouteMode.PEDESTRIAN;
			}

			SKRouteManager.f = false;
			SKRouteManager manager = SKRouteManager.e;
			manager.setRouteListener(new RouteDrawListener(this, start, destination, callback, ctx));

			SKRouteManager.f = false;
			boolean accepted = manager.calculateRoute(settings);
			if (accepted) {
				return;
			} else if (callback != null) {
				callback.onRouteError(SKRouteListener.SKRoutingErrorCode.ROUTE_CANNOT_BE_CALCULATED);
			}
		}
	}

	public final void planRoute(GeoCoordinate start, GeoCoordinate end, int travelType, RouteDisplayCallback callback, TripDatabase dataSource, Context ctx) {
		this.calculating = false;
		UUID.randomUUID().toString();
		MetroRouter metroRouter = null;
		try {
			SKRouteManager.f = false;
			SKRouteManager.e.clearAll();

			SKMapSurfaceView mapView = this.mapView;
			if (mapView != null) {
				mapView.deleteAllAnnotationsAndCustomPOIs(false);
				this.mapView.clearAllOverlays(true);
			}

			// On IOException below, calculating becomes true and no callback fires.
			if (travelType == 2 && !calculating) { // public transport path

				metroRouter = new MetroRouter(TripUtils.getSelectedCityName(dataSource) + "/");

				ArrayList results = new ArrayList();
				ArrayList pathSegments = new ArrayList();

				if (!calculating) {
					metroRouter.findRoutes(start, end);
					metroRouter.computeRoute(results, pathSegments);
				}

				// With no metro result, fall back to a direct route; requestRoute takes the
				// destination first.
				if (results.isEmpty()) {
					pathSegments.clear();
					requestRoute(end, start, travelType, ctx, callback);
				} else {
					RouteInstructionBuilder chainBuilder = new RouteInstructionBuilder(this, ctx, pathSegments, dataSource, results, end, callback);

					// The first leg walks from start to the first metro result; the builder then
					// adds the metro instructions and the last leg.
					RouteController.calculatePedestrianRoute(start, (SKCoordinate) results.get(0), chainBuilder);
				}
			} else if (!calculating) {
				requestRoute(end, start, travelType, ctx, callback);
			}
		} catch (IOException e) {
			this.calculating = true;
		} finally {
			if (metroRouter != null) {
				metroRouter.close();
			}
		}
	}
}
