// Stand-in for the SK map SDK's SKRouteListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.routing;

public interface SKRouteListener {
    enum SKRoutingErrorCode {
        ROUTE_CANNOT_BE_CALCULATED,
        INVALID_START,
        INVALID_DESTINATION,
        NO_RESULTS_FOUND
    }

    void onRouteCalculationCompleted(SKRouteInfo info);

    void onRouteCalculationFailed(SKRoutingErrorCode error);

    void onAllRoutesCompleted();

    void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer answer);

    void onOnlineRouteComputationHanging(int status);
}
