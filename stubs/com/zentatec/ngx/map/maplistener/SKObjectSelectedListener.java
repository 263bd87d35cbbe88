// Stand-in for the SK map SDK's SKObjectSelectedListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map.maplistener;



public interface SKObjectSelectedListener {
    void onObjectSelected(int id);
}
