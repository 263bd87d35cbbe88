// Stand-in for the old mapsforge (0.3) Projection, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/** Converts between geographic points and the pixels of a MapView. */
public interface Projection {
}
