// Stand-in for the old mapsforge (0.3) MapView, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

import android.content.Context;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import map.poi2.RegionBounds;

/**
 * A map view that draws nothing but its overlays' host frame: it keeps the camera
 * (getMapViewPosition), the overlays, the zoom limits and the bounds the app sets. s0 is set once
 * the view is destroyed; t0_3 is the map file in use; mapWorker and e are its (idle) render workers.
 */
public class MapView extends ViewGroup {
    private static final int PROJECTION_KIND = -1;

    public boolean s0;
    public File t0_3;
    public final a_2 a = new a_2();
    public final f_2 mapWorker = new IdleWorker("MapWorker");
    public final f_2 e = new IdleWorker("JobQueue");
    public double maxLatitude = 90;
    public double minLatitude = -90;
    public double maxLongitude = 180;
    public double minLongitude = -180;

    private final MapViewPosition position = new MapViewPosition(this);
    private final List overlays = Collections.synchronizedList(new ArrayList());
    private final d_2 zoomControls = new d_2();
    private Projection projection;
    private boolean builtInZoomControls;

    public MapView(Context context) {
        super(context);
        // The app's own projection class converts points for this view.
        projection = new app.guides2.TypedHolder(this, PROJECTION_KIND);
    }

    public MapViewPosition getMapViewPosition() {
        return position;
    }

    public List getOverlays() {
        return overlays;
    }

    public d_2 getMapZoomControls() {
        return zoomControls;
    }

    public float getZoomLevelMax() {
        return zoomControls.e;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        builtInZoomControls = enabled;
    }

    /** Sets the bounds to show; the view keeps them (subclasses apply them). */
    public void K(RegionBounds bounds, boolean forceReset, boolean apply) {
    }

    /** Keeps the camera inside the bounds and the zoom limits. */
    public void applyBounds() {
        MapViewPosition p = position;
        p.g(Math.max(minLatitude, Math.min(maxLatitude, p.b)), Math.max(minLongitude, Math.min(maxLongitude, p.c)));
        p.h(p.d(), false);
    }

    /** Redraws the view. */
    public void f() {
        postInvalidate();
    }

    byte clampZoom(byte zoomLevel) {
        return (byte) Math.max(zoomControls.f, Math.min(zoomControls.e, zoomLevel));
    }

    public void destroy() {
        s0 = true;
        mapWorker.finish();
        e.finish();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private static final class IdleWorker extends f_2 {
        private final String name;

        IdleWorker(String name) {
            this.name = name;
        }

        @Override
        public void a() {
        }

        @Override
        public void d() {
        }

        @Override
        public String f() {
            return name;
        }

        @Override
        public e_2 g() {
            return e_2.NORMAL;
        }

        @Override
        public boolean h() {
            return false;
        }
    }
}
