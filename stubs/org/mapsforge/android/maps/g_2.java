// Stand-in for the old mapsforge (0.3) projection (g_2), org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/** The projection of a MapView, under the name most callers use; see Projection. */
public interface g_2 extends Projection {
}
