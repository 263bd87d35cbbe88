/*
 * Receives a displayed route's error code, or its minutes and advice list.
 */
package app.route;

import com.zentatec.ngx.routing.SKRouteListener;

import java.util.List;

public interface RouteDisplayCallback {
	void onRouteError(SKRouteListener.SKRoutingErrorCode errorCode);

	void onRouteAdvice(int durationMinutes, List routeAdviceList);
}
