// Stand-in for the SK map SDK's SKMapTapListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKScreenPoint;

public interface SKMapTapListener {
    void onSingleTap(SKScreenPoint point);
    void onDoubleTap(SKScreenPoint point);
    void onLongPress(SKScreenPoint point);
}
