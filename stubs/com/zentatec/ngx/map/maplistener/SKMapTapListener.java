// Stand-in for the SK map SDK's SKMapTapListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKScreenPoint;

public interface SKMapTapListener {
    void onSingleTap(SKScreenPoint point);

    void onDoubleTap(SKScreenPoint point);

    void onLongPress(SKScreenPoint point);
}
