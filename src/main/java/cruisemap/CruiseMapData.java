package cruisemap;

import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKPolyline;

import java.util.ArrayList;

/**
 * What the cruise map draws: one annotation per port, and the dashed route with its bounds when
 * the route data has a route (both null otherwise).
 */
public final class CruiseMapData {
    public final ArrayList annotations = new ArrayList();
    public SKPolyline polyline;
    public SKBoundingBox bounds;
}
