/*
 * Holds the annotations, polyline and bounding box of an SK cruise map; MapDrawTask draws the
 * annotations or the polyline from it.
 */
package app.map5;

import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKPolyline;

import java.util.ArrayList;

public final class CruiseRouteData {
    /**
     * Starts empty and is never replaced; the polyline and bounding box stay null until assigned.
     */
    public final ArrayList<SKAnnotation> annotations = new ArrayList<>();
    public SKPolyline polyline;
    public SKBoundingBox boundingBox;
}
