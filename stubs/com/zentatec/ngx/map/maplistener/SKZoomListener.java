// Stand-in for the SK map SDK's SKZoomListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

public interface SKZoomListener {
    void onActionZoom();
}
