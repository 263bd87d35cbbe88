// Stand-in for the SK map SDK's SKMapActionListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKScreenPoint;

public interface SKMapActionListener {
    void onMapActionDown(SKScreenPoint point);
    void onMapActionUp(SKScreenPoint point);
    void onRotateMap();
}
