// Stand-in for the SK map SDK's SKAnnotationView (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import android.view.View;

/** The view an annotation is drawn with (a) and its title (b). */
public class SKAnnotationView {
    public View a;
    public String b;
    public final int c;

    public SKAnnotationView(int id) {
        this.c = id;
    }
}
