// Stand-in for the old mapsforge (0.3) FrameBuffer, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

import android.graphics.Matrix;

/** The transformation a MapView applies to its drawn frame; a() resets it. */
public class FrameBuffer {
    public final Matrix matrix = new Matrix();

    public synchronized void a() {
        matrix.reset();
    }
}
