// Stand-in for the SK map SDK's SKAnnotationListener (com.zentatec.ngx.map.maplistener; the SDK is not served): called by the map view.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKAnnotation;

public interface SKAnnotationListener {
    void onAnnotationSelected(SKAnnotation annotation);
}
