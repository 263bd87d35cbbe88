package app.tasks;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.routing.SKRouteAdvice;

import java.util.List;

import app.support.TripHelper;
import map.poi2.RegionBounds;
import routing.RouteResultListener;
import routing.RoutingMapFragment;

/**
 * Map-thread work on the advices of a calculated route, queued on the map view. Kind 18 frames
 * the routing map on the positions of the advices.
 */
public final class RouteAdviceTask implements Runnable {
    public final Object owner;
    public final List advices;
    public final int kind;

    public RouteAdviceTask(Object owner, List advices, int kind) {
        this.owner = owner;
        this.advices = advices;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 18) {
            RoutingMapFragment fragment = ((RouteResultListener) owner).fragment;
            if (TripHelper.isFragmentUnavailable(fragment) || advices == null || advices.isEmpty()) {
                return;
            }
            SKCoordinate[] positions = new SKCoordinate[advices.size()];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = ((SKRouteAdvice) advices.get(i)).h;
            }
            fragment.routeBoundingBox = RegionBounds.boundingBoxOfCoords(positions);
            fragment.onMapZoomSet(0);
        }
    }
}
