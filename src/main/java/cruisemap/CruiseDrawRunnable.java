/*
 * Draws prepared cruise map data onto the map view of the fragment that the task targets; each
 * instance does one drawing step, chosen by kind, with the shared data.
 */
package cruisemap;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

import app.guide.task.GuideTask;
import app.map5.SkCruiseMapFragment;

/**
 * Map-thread step of the cruise map load (GuideTask type 23): kind 0 adds the port annotations,
 * kind 1 the route polyline.
 */
public final class CruiseDrawRunnable implements Runnable {
    public final GuideTask task;
    public final CruiseMapData data;
    public final int kind;

    public CruiseDrawRunnable(GuideTask task, CruiseMapData data, int kind) {
        this.task = task;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        SkCruiseMapFragment fragment = (SkCruiseMapFragment) task.target;
        SKMapSurfaceViewIMap map = fragment.mapView;
        // Without a map view the step does nothing and is not retried here.
        if (map == null) {
            return;
        }
        if (kind == 0) {
            for (Object item : data.annotations) {
                SKAnnotation annotation = (SKAnnotation) item;
                map.addAnnotation(annotation);
                // Each added annotation is also kept in the fragment's cache, keyed by its b
                // field.
                fragment.annotationCache.put(annotation.b, annotation);
            }
        } else if (data.polyline != null) {
            map.addPolyline(data.polyline);
        }
    }
}
