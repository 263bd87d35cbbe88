// Stand-in for the SK map SDK's SKObjectSelectedListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

public interface SKObjectSelectedListener {
    void onObjectSelected(int id);
}
