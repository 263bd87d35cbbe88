// Stand-in for the SK map SDK's SKCurrentPositionSelectedListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map.maplistener;



public interface SKCurrentPositionSelectedListener {
    void onCurrentPositionSelected();
}
