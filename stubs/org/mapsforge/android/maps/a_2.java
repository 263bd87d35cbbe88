// Stand-in for the old mapsforge (0.3) a_2, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

import android.graphics.Matrix;

/** The transformation a MapView applies to its drawn frame; a() resets it. */
public class a_2 {
    public final Matrix matrix = new Matrix();

    public synchronized void a() {
        matrix.reset();
    }
}
