/*
 * Receives one route calculation's outcome: an error code, or its duration and route id.
 */
package app.route;

import com.zentatec.ngx.routing.SKRouteListener;

public interface RouteCallback {
	void onCalculationFailed(SKRouteListener.SKRoutingErrorCode errorCode);

	void onCalculationCompleted(int durationSeconds, int routeId);
}
