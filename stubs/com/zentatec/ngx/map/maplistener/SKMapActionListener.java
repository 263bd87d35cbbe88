// Stand-in for the SK map SDK's SKMapActionListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKScreenPoint;

public interface SKMapActionListener {
    void onMapActionDown(SKScreenPoint point);

    void onMapActionUp(SKScreenPoint point);

    void onRotateMap();
}
