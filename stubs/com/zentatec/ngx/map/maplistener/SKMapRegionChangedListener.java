// Stand-in for the SK map SDK's SKMapRegionChangedListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKCoordinateRegion;

public interface SKMapRegionChangedListener {
    void onMapRegionChanged(SKCoordinateRegion region);

    void onMapRegionChangeEnded(SKCoordinateRegion region);
}
