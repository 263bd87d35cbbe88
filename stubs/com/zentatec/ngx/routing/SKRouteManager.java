// Stand-in for the SK map SDK's SKRouteManager (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.routing;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The routing engine singleton (e); a is the listener that gets the results. Without the
 * vendor's road data this stand-in routes in a straight line from start to destination, at
 * walking speed (5 km/h) for pedestrians and 50 km/h by car, and reports it like the engine does.
 */
public class SKRouteManager {
    public static final SKRouteManager e = new SKRouteManager();
    public static boolean f;

    public SKRouteListener a;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, ArrayList<SKCoordinate>> routes = new HashMap<>();
    private final Map<Integer, List<SKRouteAdvice>> advices = new HashMap<>();
    private int nextRouteId = 1;

    /** Hands a calculated route to the listener. */
    public static void a(SKRouteManager manager, SKRouteInfo info) {
        SKRouteListener listener = manager.a;
        if (listener != null) {
            listener.onRouteCalculationCompleted(info);
            listener.onAllRoutesCompleted();
        }
    }

    public void setRouteListener(SKRouteListener listener) {
        this.a = listener;
    }

    /** Starts a calculation; false when the request can't be calculated. */
    public boolean calculateRoute(SKRouteSettings settings) {
        if (settings == null) {
            return false;
        }
        SKCoordinate start = settings.a;
        SKCoordinate destination = settings.b;
        if (!isValid(start) || !isValid(destination)) {
            SKRouteListener.SKRoutingErrorCode error = isValid(start) ? SKRouteListener.SKRoutingErrorCode.INVALID_DESTINATION : SKRouteListener.SKRoutingErrorCode.INVALID_START;
            handler.post(() -> {
                if (a != null) {
                    a.onRouteCalculationFailed(error);
                }
            });
            return true;
        }
        int routeId = nextRouteId++;
        ArrayList<SKCoordinate> points = new ArrayList<>();
        points.add(new SKCoordinate(start.b, start.a));
        points.add(new SKCoordinate(destination.b, destination.a));
        routes.put(routeId, points);
        int distance = (int) Math.round(distanceMeters(start, destination));
        double metersPerSecond = settings.j == SKRouteSettings.SKRouteMode.PEDESTRIAN ? 5000 / 3600.0 : 50000 / 3600.0;
        int duration = (int) Math.round(distance / metersPerSecond);
        List<SKRouteAdvice> list = new ArrayList<>();
        list.add(new SKRouteAdvice(duration, distance, 0, 0, 0, -1, null, null, null, start.a, start.b, null, 0, 0, 0));
        list.add(new SKRouteAdvice(0, 0, duration, 1, 0, -1, null, null, null, destination.a, destination.b, null, 0, 0, 0));
        advices.put(routeId, list);
        SKRouteInfo info = new SKRouteInfo(routeId, distance, duration);
        handler.post(() -> a(this, info));
        return true;
    }

    public List<SKCoordinate> getCoordinatesForRouteByUniqueId(int routeId) {
        ArrayList<SKCoordinate> points = routes.get(routeId);
        return points == null ? null : new ArrayList<>(points);
    }

    public List<SKRouteAdvice> getAdviceListForRouteByUniqueId(int routeId, SKMaps.SKDistanceUnitType unit) {
        List<SKRouteAdvice> list = advices.get(routeId);
        return list == null ? null : new ArrayList<>(list);
    }

    public void clearAll() {
        routes.clear();
        advices.clear();
    }

    private static boolean isValid(SKCoordinate c) {
        return c != null && Math.abs(c.b) <= 90 && Math.abs(c.a) <= 180;
    }

    private static double distanceMeters(SKCoordinate from, SKCoordinate to) {
        double lat1 = Math.toRadians(from.b), lat2 = Math.toRadians(to.b);
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.a - from.a);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
