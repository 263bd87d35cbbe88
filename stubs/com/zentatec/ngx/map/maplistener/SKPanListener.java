// Stand-in for the SK map SDK's SKPanListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

public interface SKPanListener {
    void onActionPan();
}
