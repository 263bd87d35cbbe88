/*
 * Receives route results for a RoutingMapFragment. Errors become a localized message. Advice lists
 * update the fragment's pager and, unless the user has already paged past the first advice, the
 * map framing.
 */
package routing;

import androidx.fragment.app.Fragment;
import app.playback.PlaybackEvent;
import app.prefs.UserPrefs;
import app.route.RouteDisplayCallback;
import app.support.TripHelper;
import app.tasks.RouteAdviceTask;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.routing.SKRouteListener;
import java.util.List;

public final class RouteResultListener implements RouteDisplayCallback {
    public final RoutingMapFragment fragment;

    public RouteResultListener(RoutingMapFragment routingMapFragment) {
        this.fragment = routingMapFragment;
    }

    @Override
    public final void onRouteError(SKRouteListener.SKRoutingErrorCode sKRoutingErrorCode) {
        String string;
        Fragment host = this.fragment;
        if (sKRoutingErrorCode == SKRouteListener.SKRoutingErrorCode.NO_RESULTS_FOUND) {
            string = host.getString(R.string.We_cannot_calculate_the_routing_between_the_specified_locations);
        } else {
            // Error codes other than NO_RESULTS_FOUND get the code's string form appended in
            // parentheses, so different failures produce different messages.
            string = host.getString(R.string.We_cannot_calculate_the_routing_between_the_specified_locations) + " (" + sKRoutingErrorCode + ")";
        }
        com.bumptech.glide.d_2.d0(host.getActivity(), string);
    }

    @Override
    public final void onRouteAdvice(int i, List list) {
        RoutingMapFragment routingMapFragment = this.fragment;
        // Results can arrive after the fragment is gone or after onDestroy has released its
        // gallery; in either case they are dropped.
        if (!TripHelper.isFragmentUnavailable(routingMapFragment) && routingMapFragment.bannerGallery != null) {
            // Any earlier route box is discarded, so onMapZoomSet falls back to gallery-based
            // padding until a box is set again.
            routingMapFragment.routeBoundingBox = null;
            if (list != null && !list.isEmpty()) {
                routingMapFragment.runOnUiThread2(new PlaybackEvent(this, list, i, 5));
                // Only reframe the map while the user has not picked an advice by hand.
                if (!UserPrefs.getInstance(routingMapFragment.getContext()).getBoolean("KEY_ROUTE_MODIFY_BY_USER", false)) {
                    ((SKMapSurfaceViewIMap) routingMapFragment.mapView).queueEvent(new RouteAdviceTask(this, list, 18));
                    return;
                }
                return;
            }
            // A null or empty list clears the pager. The gallery is checked again inside the
            // posted block because onDestroy may null it before the block runs.
            routingMapFragment.bannerGallery.post(() -> {
                if (routingMapFragment.bannerGallery != null) {
                    routingMapFragment.bannerGallery.setAdapter(null);
                }
            });
        }
    }
}
