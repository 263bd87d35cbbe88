// Stand-in for the net.sharewire google-maps-clustering library (not served): written from the app's callers only.
package net.sharewire.googlemapsclustering;

import android.content.Context;
import android.graphics.Color;

/**
 * The look of a cluster icon: a = background colour, b = text colour, c = stroke colour,
 * d = stroke width and e = text size in px. new IconStyle(context) starts from the defaults; new IconStyle(style)
 * takes a copy once the caller has set its colours.
 */
public final class IconStyle {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public IconStyle(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        a = Color.parseColor("#1E88E5");
        b = Color.WHITE;
        c = Color.WHITE;
        d = Math.round(2 * density);
        e = Math.round(14 * density);
    }

    public IconStyle(IconStyle style) {
        a = style.a;
        b = style.b;
        c = style.c;
        d = style.d;
        e = style.e;
    }
}
