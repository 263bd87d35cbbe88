// Stand-in for the SK map SDK's SKAnnotationListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKAnnotation;

public interface SKAnnotationListener {
    void onAnnotationSelected(SKAnnotation annotation);
}
