/*
 * Runnable that a RoutingMapFragment hands either to the map's event queue or to a new thread to
 * drive route planning. Mode 0 goes back through startRouteCalculation, which starts mode 1 on a
 * background thread once a valid start exists. Mode 1 asks the fragment's RouteController for a
 * route and sends the results to routeResultListener.
 */
package routing;

import app.route.RouteController;
import app.support.TripHelper;
import geo.GeoCoordinate;

public final class RouteCalculationTask implements Runnable {
    public final int mode;
    public final RoutingMapFragment fragment;

    public RouteCalculationTask(RoutingMapFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Mode 0 restarts the calculation; any other mode plans the route from the start point to "KGE".
        switch (this.mode) {
            case 0:
                this.fragment.startRouteCalculation();
                return;
            default:
                RoutingMapFragment routingMapFragment = this.fragment;
                RouteController routeController = routingMapFragment.routeCalculator;
                // onDestroy nulls the controller, so a task that runs after teardown exits without
                // planning.
                if (routeController != null) {
                    routeController.planRoute(routingMapFragment.buildRouteOptions(), new GeoCoordinate(TripHelper.getStringOrDefault("KGE", "", routingMapFragment.getArguments())), routingMapFragment.preferences.getInt(1, "KEY_ROUTE_MODE"), routingMapFragment.routeResultListener, routingMapFragment.getAppHelper(), routingMapFragment.getContext());
                    return;
                }
                return;
        }
    }
}
