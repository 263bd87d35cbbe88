// Stand-in for the SK map SDK's SKMapRegionChangedListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKCoordinateRegion;

public interface SKMapRegionChangedListener {
    void onMapRegionChanged(SKCoordinateRegion region);
    void onMapRegionChangeEnded(SKCoordinateRegion region);
}
