package app.route;

import com.zentatec.ngx.routing.SKRouteListener;

import java.util.List;

public interface RouteDisplayCallback {
	void onRouteFailed(SKRouteListener.SKRoutingErrorCode errorCode);

	/**
	 * durationMinutes is already truncated from seconds.
	 */
	void onRouteReady(int durationMinutes, List routeAdviceList);
}
