// Stand-in for the old mapsforge (0.3) MapView, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

import android.content.Context;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cache.CacheManager;
import map.overlay.MapOverlay;
import map.poi2.RegionBounds;
import mapfile.MapFileStore;

/**
 * A map view that draws nothing but its overlays' host frame: it keeps the camera
 * (getMapViewPosition), the overlays, the zoom limits and the bounds the app sets. s0 is set once
 * the view is destroyed; t0_3 is the map file in use (opened through c, its tiles cached in b);
 * mapWorker and e are its (idle) render workers. T, m0, n0 and o0 are the bounds the camera is kept
 * in: largest and smallest latitude, largest and smallest longitude.
 */
public class MapView extends ViewGroup {
    public boolean s0;
    public File t0_3;
    public final FrameBuffer a = new FrameBuffer();
    public final f_2 mapWorker = new IdleWorker("MapWorker");
    public final f_2 e = new IdleWorker("JobQueue");
    public final CacheManager b = new CacheManager();
    public final MapFileStore c = new MapFileStore();
    public double T = 90;
    public double m0 = -90;
    public double n0 = 180;
    public double o0 = -180;

    private final MapViewPosition position = new MapViewPosition(this);
    private final List overlays = Collections.synchronizedList(new ArrayList());
    private final MapZoomControls zoomControls = new MapZoomControls();
    private final OverlayController overlayController = new OverlayController(this);
    private Projection projection;
    private boolean builtInZoomControls;

    public MapView(Context context) {
        super(context);
        projection = new TypedHolder(this);
    }

    public MapViewPosition getMapViewPosition() {
        return position;
    }

    public List getOverlays() {
        return overlays;
    }

    public MapZoomControls getMapZoomControls() {
        return zoomControls;
    }

    public float getZoomLevelMax() {
        return zoomControls.e;
    }

    public float getZoomLevelMin() {
        return zoomControls.f;
    }

    public float getZoomLevel() {
        return position.d();
    }

    /** Redraws the overlays. */
    public OverlayController getOverlayController() {
        return overlayController;
    }

    /**
     * Offers a touch to the overlays, topmost first, except the one given; true once one of them
     * handles it.
     */
    public boolean c(MotionEvent event, MapOverlay except) {
        Object[] layers = overlays.toArray();
        for (int i = layers.length - 1; i >= 0; i--) {
            MapOverlay overlay = (MapOverlay) layers[i];
            if (overlay != null && overlay != except && overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the first overlay above the second one. */
    public void a(MapOverlay front, MapOverlay below) {
        synchronized (overlays) {
            int belowIndex = overlays.indexOf(below);
            int frontIndex = overlays.indexOf(front);
            if (belowIndex >= 0 && frontIndex >= 0 && frontIndex < belowIndex) {
                overlays.remove(frontIndex);
                overlays.add(belowIndex, front);
            }
        }
    }

    /** Centers the view on the location at the zoom level. */
    public void M(Location location, float zoomLevel) {
        if (location == null) {
            return;
        }
        position.g(location.getLatitude(), location.getLongitude());
        position.h((byte) zoomLevel, true);
    }

    /** Zooms in and out with the given buttons. */
    public void bindZoomButtons(View zoomIn, View zoomOut) {
        if (zoomIn != null) {
            zoomIn.setOnClickListener(v -> position.j((byte) 1, 1.0f));
            zoomIn.setVisibility(View.VISIBLE);
        }
        if (zoomOut != null) {
            zoomOut.setOnClickListener(v -> position.j((byte) -1, 1.0f));
            zoomOut.setVisibility(View.VISIBLE);
        }
    }

    /** Draws the overlays again after their items changed. */
    public void populate() {
        overlayController.o();
    }

    /** Whether a zoom animation is running; this view changes zoom at once. */
    public boolean isAnimating() {
        return false;
    }

    /** A new device location; the view itself shows none (subclasses draw it). */
    public void d(Location location, boolean center) {
    }

    /** Called after the camera has moved or zoomed. */
    public void e() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (event.getActionMasked() == MotionEvent.ACTION_UP && c(event, null)) || super.onTouchEvent(event);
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
        p.g(Math.max(m0, Math.min(T, p.b)), Math.max(o0, Math.min(n0, p.c)));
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
