/*
 * Adapts an SKMapSurfaceView to the MapControl interface. It stores a RegionBounds definition,
 * converts between Location, SKCoordinate and GeoCoordinate, and reports zoom limits of 1 to 19
 * with a default of 18. Inflated marker views are cached by label in two maps, one for small
 * markers and one for big ones. reset clears the definition and sets the small-marker and sparse
 * caches to null, after which getMarkerView returns null, while the final big-marker cache remains
 * usable. showLocation passes positions to SKPositionerManager.a.
 */
package com.velbevik.map;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;

import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import map.listener.MapControl;
import map.poi2.RegionBounds;

import java.util.HashMap;

public class SKMapSurfaceViewIMap extends SKMapSurfaceView implements MapControl {

    public RegionBounds mapDef;

    /**
     * This cache is keyed by label and is final, so reset never removes it.
     */
    public final HashMap bigMarkerViews = new HashMap();
    public final HashMap markerCache = new HashMap();
    public SparseArray sparseViewCache = new SparseArray();

    public SKMapSurfaceViewIMap(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The byte zoom is passed straight to setZoom, with no clamping to the 1 to 19 limits.
     */
    public void setZoomLevel(byte zoomLevel) {
        super.setZoom(zoomLevel);
    }

    /**
     * This has no effect; the position is shown only through showLocation.
     */
    @Override
    public void setEnableMyLocation(boolean enabled) {
    }

    @Override
    public final void applyMapDef(RegionBounds regionBounds, boolean z2, boolean z3) {
        // This stores the definition returned by getMapDef; reset sets it back to null.
        mapDef = regionBounds;
    }

    @Override
    public final void moveToLocation2(Location location, float zoomLevel) {
        moveToLocation(GeoCoordinate.toSKCoordinate(location), zoomLevel);
    }

    public final void setCenterCoordinate(SKCoordinate sKCoordinate) {
        // A null coordinate leads to a null Location being passed to moveToLocation2. Otherwise
        // fields b and a are passed to createLocation in that order.
        Location location = sKCoordinate == null ? null : GeoCoordinate.createLocation(sKCoordinate.b, sKCoordinate.a);
        float zoomLevelMin = getZoomLevelMin();
        float zoomLevelMax = getZoomLevelMax();
        // The zoom used is the result of clampFloat with 1, 19 and 22.
        moveToLocation2(location, GeoUtils.clampFloat(zoomLevelMin, zoomLevelMax, 22.0F));
    }

    /**
     * The cache is keyed only by label, so a later call with the same label but a different color
     * or type gets the first view. After reset the cache is null and this returns null.
     */
    public final View getMarkerView(int type, int color, String label) {
        HashMap hashMap = markerViews;
        if (hashMap == null) {
            return null;
        }

        View view = (View) hashMap.get(label);
        if (view == null) {
            Typeface typeface = null;
            Context context = getContext();

            // Type 900002 uses the Mtrip font; any other type passes a null typeface.
            View markerView = d_2.y(color, label, 0F,
                    type == 900002 ? FontCache.getMtripFont(context) : typeface,
                    R.layout.marker_layout, context);

            // The marker height is measured once and shared
            if (markerHeight == -1) {
                // The measured height is stored in the static AppUtils.cachedMarkerWidth, so the
                // first marker measured in the app sets markerHeight for every map. A view with no
                // size yet is measured with wrap-content layout params and unspecified specs (0).
                if (AppUtils.cachedMarkerWidth == -1) {
                    if (markerView.getMeasuredWidth() == 0 || markerView.getMeasuredHeight() == 0) {
                        markerView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                        markerView.measure(0, 0);
                    }
                    AppUtils.cachedMarkerWidth = markerView.getMeasuredHeight();
                }
                markerHeight = AppUtils.cachedMarkerWidth;
            }

            markerViews.put(label, markerView);
            return markerView;
        }
        return view;
    }

    /**
     * -1 means no marker has been measured for this map yet.
     */
    public int markerHeight = -1;
    /**
     * Label-keyed cache of small marker views, set to null by reset.
     */
    public HashMap markerViews = new HashMap();


    @Override
    public GeoCoordinate getCenterPoint() {
        return new GeoCoordinate(getMapCenter());
    }

    public final View getBigMarkerView(int type, int color, String label, Typeface fontAwesome) {
        HashMap hashMap = bigMarkerViews;
        if (hashMap == null) {
            return null;
        }

        View view = (View) hashMap.get(label);
        if (view == null) {
            // A typeface passed in is used first; otherwise only type 900002 gets the Mtrip font.
            Typeface typeface = fontAwesome;
            if (fontAwesome == null) {
                typeface = null;
                if (type == 900002) {
                    typeface = FontCache.getMtripFont(getContext());
                }
            }
            Context context = getContext();
            int layoutRes = R.layout.marker_big_layout;
            view = d_2.y(color, label, 0.0F, typeface, layoutRes, context);
            bigMarkerViews.put(label, view);
        }
        return view;
    }

    @Override
    public float getDefaultZoomPercent() {
        return 18F;
    }

    @Override
    public RegionBounds getMapDef() {
        return mapDef;
    }

    public RegionBounds getCurrentTileDef() {
        SKCoordinateRegion currentMapRegion = getCurrentMapRegion();
        // Returns null when either the visible region or its bounding box is not available.
        if (currentMapRegion == null) {
            return null;
        }
        SKBoundingBox boundingBoxForRegion = getBoundingBoxForRegion(currentMapRegion);
        if (boundingBoxForRegion == null) {
            return null;
        }
        SKCoordinate sKCoordinate = boundingBoxForRegion.b;
        double d = sKCoordinate.b;
        double d2 = boundingBoxForRegion.a.b;
        double d3 = sKCoordinate.a;
        double d4 = boundingBoxForRegion.a.a;
        // The corner values go to RegionBounds in the order b.b, a.b, a.a, b.a.
        return new RegionBounds(d, d2, d4, d3);
    }

    @Override
    public float getZoomLevelMax() {
        return 19F;
    }

    @Override
    public float getZoomLevelMin() {
        return 1F;
    }


    @Override
    public GeoPointZoom getMapPosition() {

        GeoCoordinate geoPoint = getCenterPoint();
        if (geoPoint == null) {
            return null;
        }
        // The zoom level is cast to a byte, the type GeoPointZoom takes.
        return new GeoPointZoom(geoPoint, (byte) getZoomLevel());
    }

    @Override
    public final void reset() {
        this.mapDef = null;
        if (this.markerViews != null) {
            this.markerViews.clear();
            this.markerViews = null;
        }

        if (this.sparseViewCache != null) {
            this.sparseViewCache.clear();
            // The sparse cache is null from here on, so code that uses it must check for null.
            this.sparseViewCache = null;
        }

        AppUtils.registerMapListeners(this, null);
    }

    @Override
    public final void showLocation(Location location, boolean animate) {
        if (location == null) {
            // Without a location a placeholder position is reported to the positioner
            location = new Location(LocationManager.PROVIDERS_CHANGED_ACTION);
            // The placeholder position -1, -1 is reported, but setPositionAsCurrent is not called,
            // so the map is not moved.
            location.setLatitude(-1.0);
            location.setLongitude(-1.0);
            SKPositionerManager.a.reportNewGPSPosition(new SKPosition(location));
        } else {
            SKPositionerManager.a.reportNewGPSPosition(new SKPosition(location));
            // A real location is both reported and made the current position, animated when
            // animate is true.
            setPositionAsCurrent(GeoCoordinate.toSKCoordinate(location), 0.0F, animate);
        }
    }
}
