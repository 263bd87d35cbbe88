/*
 * Draws one part of a CruiseRouteData onto the map of the SkCruiseMapFragment held as the owner
 * task's target. Action 0 adds all annotations, and any other value adds the polyline.
 */
package app.map5;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnimationSettings;

import app.guide.task.GuideTask;

public final class MapDrawTask implements Runnable {
    public final int action;
    /**
     * run expects target to be an SkCruiseMapFragment whose mapView is an SKMapSurfaceViewIMap;
     * any other type throws ClassCastException.
     */
    public final GuideTask owner;
    public final CruiseRouteData routeData;

    public MapDrawTask(GuideTask owner, CruiseRouteData routeData, int action) {
        this.action = action;
        this.owner = owner;
        this.routeData = routeData;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ((SKMapSurfaceViewIMap) ((SkCruiseMapFragment) this.owner.target).mapView).addAnnotations(routeData.annotations, SKAnimationSettings.d, true);
                break;
            // Every action other than 0, including negative values, draws the polyline.
            default:
                ((SKMapSurfaceViewIMap) ((SkCruiseMapFragment) this.owner.target).mapView).addPolyline(routeData.polyline);
                break;
        }
    }
}
