// Stand-in for the net.sharewire google-maps-clustering library (not served): written from the app's callers only.
package net.sharewire.googlemapsclustering;

import android.content.Context;
import android.graphics.Color;

/**
 * The look of a cluster icon: a = background colour, b = text colour, c = stroke colour,
 * d = stroke width and e = text size in px. new f_2(context) starts from the defaults; new f_2(style)
 * takes a copy once the caller has set its colours.
 */
public final class f_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public f_2(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        a = Color.parseColor("#1E88E5");
        b = Color.WHITE;
        c = Color.WHITE;
        d = Math.round(2 * density);
        e = Math.round(14 * density);
    }

    public f_2(f_2 style) {
        a = style.a;
        b = style.b;
        c = style.c;
        d = style.d;
        e = style.e;
    }
}
