/*
 * Adapts the SDK listener to RouteCallback, passing on only completion and failure.
 */
package app.route;

import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;

public final class RouteListenerAdapter implements SKRouteListener {
  public final RouteCallback callback;

  /**
   * callback is used unchecked on completion, so it must be non-null there; a null callback only
   * silences failures.
   */
  public RouteListenerAdapter(RouteCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onAllRoutesCompleted() { }

  @Override
  public void onOnlineRouteComputationHanging(int status) { }

  @Override
  public void onRouteCalculationCompleted(SKRouteInfo info) {
    // info.d is forwarded as is; RouteInstructionBuilder divides it by 60 to get minutes.
    int duration = info.d;
    int routeId = info.a;

    // forward the computed route (duration + route unique id) to our callback
    this.callback.onCalculationCompleted(duration, routeId);
  }

  @Override
  public void onRouteCalculationFailed(SKRouteListener.SKRoutingErrorCode error) {
    RouteCallback cb = this.callback;
    if (cb != null) {
      cb.onCalculationFailed(error);
    }
  }

  @Override
  public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer answer) { }
}
