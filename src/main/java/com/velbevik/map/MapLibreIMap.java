package com.velbevik.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;

import app.support.GuidePaths;

import app.map2.StyleLoadedCallback;

import app.parcel.TaggedHolder;

import map.poi2.RegionBounds;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import animation.AnimatorSetFactory;

import bitmap.ContextHolder;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.location.LocationAnimatorCoordinator;
import org.maplibre.android.location.LocationCameraController;
import org.maplibre.android.location.LocationComponent;
import org.maplibre.android.location.LocationComponentCompassEngine;
import org.maplibre.android.location.LocationComponentOptions;
import org.maplibre.android.location.LocationLayerController;
import org.maplibre.android.location.StaleStateManager;
import org.maplibre.android.location.m_2;
import org.maplibre.android.location.n_2;
import org.maplibre.android.location.o_2;
import org.maplibre.android.location.q_2;
import org.maplibre.android.location.r_2;
import org.maplibre.android.location.u_2;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Projection;
import org.maplibre.android.maps.Style;
import org.maplibre.android.maps.Transform;
import org.maplibre.android.maps.UiSettings;
import org.maplibre.android.maps.renderer.MapRenderer;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.VectorSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

import app.map.poi.MapReadyListener;

import app.util3.AppUtils;
import app.util3.GeoUtils;

import app.prefs.UserPrefs;

import map.listener.LayerSourceCallback;
import map.listener.MapControl;
import map.listener.VisibleBoundsCallback;

import app.map13.MarkerCollector;

import engine.LocationEngineFactory;

import styleable.LocationComponentStyleable;

import region.PointParcel;

import androidx.core.content.ContextCompat;

import expressions.Expression;
import expressions.ExpressionBuilder;
import expressions.LiteralExpression;

import properties.LayerPaintProperty;
import properties.LayerProperty;

import styling.PropertyFactory;

import camera.CameraUpdate;

import tracking.CameraInvalidateListener;

import locationservices.LocationEngineProxy;

import callback.LocationUpdateCallback;

import styles.MapStyle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * MapView that implements MapControl on top of a MapLibreMap. mapLibreMap is null until assigned
 * and again after reset(), and most methods return early, or return null, while it is null.
 */
public class MapLibreIMap extends MapView implements MapControl {
    public static final int DEFAULT_INT = 0;
    public MapLibreMap mapLibreMap;
    /**
     * Set to null by reset(), so any use after a reset must check for null first.
     */
    public SparseArray sparseCache = new SparseArray();
    public HashMap hashCache = new HashMap();
    /**
     * Ids whose "map-<id>" source was registered online. mergeMapStyles skips them, and reset()
     * leaves them in place.
     */
    public final ArrayList mapSourceIds = new ArrayList();
    public RegionBounds mapDef;
    /**
     * Chooses between the offline and online source setup in applyStyle, and sets the minimum zoom
     * to 12 or 1.
     */
    public boolean offline;
    /**
     * Ids of layers added through addLayer or addLayerBelow; queryFeatures hit-tests only these.
     * Re-adding an id appends it again, and the removal helpers in this class leave the list
     * unchanged.
     */
    public final ArrayList layerIds = new ArrayList();

    public MapLibreIMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        new HashMap<>();
    }

    @Override
    public final void applyMapDef(RegionBounds mapDef, boolean shouldMove, boolean showScore) {
        this.mapDef = mapDef;
    }

    /**
     * Static so it can run from a style-loaded callback. Labels are localized first, then sources
     * are registered, and the listener is called last in every path, including a blank id, so it
     * always sees the finished setup.
     */
    public static void applyStyle(MapLibreIMap map, String id, MapReadyListener listener, MapLibreMap mapLibreMap, Style style) {
        addLocalizedNameLabels(style, UserPrefs.getLanguageCode(map.getContext()));

        if (!map.offline) {
            // Online only: world.mbtiles from the MapLibre directory is registered as
            // "wtopenmaptiles".
            style.e(new VectorSource("wtopenmaptiles", "mbtiles://" + GuidePaths.getInstance(map.getContext()).getMapLibreDir() + "/world.mbtiles"));
        }

        if (!AppUtils.isBlank(id)) {
            if (map.offline) {
                if (!AppUtils.isBlank(id)) {
                    if (style == null) {
                        style = map.getStyle();
                    }
                    if (style != null) {
                        try {
                            // The "openmaptiles" id is handled before a VectorSource with that
                            // same id is created from this map's mbtiles file. Any exception here
                            // is swallowed and the listener still runs.
                            style.n("openmaptiles");
                            style.e(new VectorSource("openmaptiles", "mbtiles://" + AppUtils.getMbtilesPath(map.getContext(), id)));
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            } else {
                // Registered as "map-<id>", the prefix that mergeLayers writes into every merged
                // layer's "source". The id is recorded even if addSource skipped or failed.
                map.addSource("map-" + id, id, style);
                map.mapSourceIds.add(id);
            }
        }

        listener.onMapReady(mapLibreMap);
    }

    @Override
    public final void resetView() {
        // Pauses the renderer only when one is present. zoomOut resumes it, so the two calls must
        // stay paired.
        MapRenderer renderer = x;
        if (renderer != null) {
            renderer.onPause();
        }
    }

    @Override
    public final void zoomOut() {
        MapRenderer renderer = x;
        if (renderer != null) {
            renderer.onResume();
        }
    }

    @Override
    public final void moveToLocation2(Location location, float speedKmH) {
        if (mapLibreMap == null) {
            return;
        }
        // A null location is not rejected here; it yields a CameraPosition with a null target.
        LatLng target = location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        Pattern pattern = GeoUtils.PATTERN;
        // zoom values outside 0..25.5 fall back to 0
        float zoom = !(speedKmH < 0.0F) && !(speedKmH > 25.5F) ? speedKmH : 0.0F;
        CameraPosition position = new CameraPosition(target, zoom, -1.0, -1.0, null);
        MapLibreMap map = this.mapLibreMap;
        CameraUpdate update = g_2.U(position);
        map.f();
        map.d.j(map, update, null);
    }

    @Override
    public void setEnableMyLocation(boolean enable) {
        MapLibreMap map = this.mapLibreMap;
        if (map != null) {
            LocationComponent component = map.j;
            // Any RuntimeException while disabling is swallowed. The early return happens only
            // when component.o was set.
            if (!enable) {
                try {
                    component.b();
                    if (component.o) {
                        component.b();
                        component.o = false;
                        LocationLayerController layerController = component.i;
                        layerController.f = true;
                        layerController.i.B();
                        component.d();
                        component.j.l = false;
                        return;
                    }
                } catch (RuntimeException e) {
                    // ignored
                }
            } else if (AppUtils.hasPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                // read the location component options from the theme
                Context context = getContext();
                // These attributes must be read before array.recycle() below, because reading a
                // recycled TypedArray throws.
                TypedArray array = context.obtainStyledAttributes(com.globus.avalon.guides.R.style.maplibre_LocationComponent,
                        LocationComponentStyleable.LOCATION_COMPONENT);
                u_2 builder = new u_2();
                // The same Boolean.TRUE is used again to force copy.G and copy.I.
                Boolean enabled = Boolean.TRUE;
                builder.u = enabled;
                // Defaults set here are replaced whenever the theme has the attribute. The
                // fallback of 30000 matches the getInteger default.
                builder.v = 30000L;
                builder.x = 1.0F;
                builder.y = 0.6F;
                builder.w = LocationComponentOptions.L0;
                builder.i = array.getResourceId(12, -1);
                if (array.hasValue(15)) {
                    builder.p = array.getColor(15, -1);
                }
                builder.k = array.getResourceId(3, -1);
                if (array.hasValue(6)) {
                    builder.q = array.getColor(6, -1);
                }
                builder.e = array.getResourceId(13, -1);
                if (array.hasValue(14)) {
                    builder.r = array.getColor(14, -1);
                }
                builder.c = array.getResourceId(4, -1);
                if (array.hasValue(5)) {
                    builder.s = array.getColor(5, -1);
                }
                builder.m = array.getResourceId(7, -1);
                if (array.hasValue(8)) {
                    builder.o = array.getColor(8, -1);
                }
                if (array.hasValue(11)) {
                    builder.u = array.getBoolean(11, true);
                }
                if (array.hasValue(32)) {
                    builder.v = (long) array.getInteger(32, 30000);
                }
                builder.g = array.getResourceId(16, -1);
                float dimension = array.getDimension(10, 0.0F);
                builder.b = array.getColor(2, -1);
                builder.a = array.getFloat(0, 0.15F);
                builder.t = dimension;
                builder.z = array.getBoolean(34, false);
                builder.A = array.getDimension(35,
                        context.getResources()
                        .getDimension(com.globus.avalon.guides.R.dimen.maplibre_locationComponentTrackingInitialMoveThreshold));
                builder.B = array.getDimension(36,
                        context.getResources()
                        .getDimension(com.globus.avalon.guides.R.dimen.maplibre_locationComponentTrackingMultiFingerMoveThreshold));
                // The four indices are read in this exact order. The resulting array becomes the
                // padding passed to paddingMap.i as elements 0 to 3.
                builder.w = new int[]{array.getInt(18, 0), array.getInt(20, 0), array.getInt(19, 0), array.getInt(17, 0)};
                builder.D = array.getString(21);
                builder.E = array.getString(22);
                float minZoomIconScale = array.getFloat(24, 0.6F);
                float maxZoomIconScale = array.getFloat(23, 1.0F);
                builder.y = minZoomIconScale;
                builder.x = maxZoomIconScale;
                builder.F = array.getFloat(33, 1.1F);
                builder.G = array.getBoolean(9, true);
                builder.H = array.getBoolean(1, true);
                builder.I = array.getBoolean(28, false);
                builder.J = array.getBoolean(29, true);
                if (array.hasValue(26)) {
                    builder.K = array.getColor(26, -1);
                }
                builder.L = array.getFloat(27, 2300.0F);
                builder.M = array.getFloat(31, 35.0F);
                builder.N = array.getFloat(25, 1.0F);
                array.recycle();
                LocationComponentOptions themeOptions = builder.a();

                // copy the theme options and force the two flags on
                u_2 copy = new u_2();
                copy.a = themeOptions.a;
                copy.b = themeOptions.b;
                copy.c = themeOptions.c;
                copy.d = themeOptions.d;
                copy.e = themeOptions.e;
                copy.f = themeOptions.f;
                // Field letters do not line up between builder and options (g takes i, h takes t,
                // and so on), so each pair must be kept exactly as written.
                copy.g = themeOptions.i;
                copy.h = themeOptions.t;
                copy.i = themeOptions.x;
                copy.j = themeOptions.y;
                copy.k = themeOptions.R;
                copy.l = themeOptions.T;
                copy.m = themeOptions.X;
                copy.n = themeOptions.Y;
                copy.o = themeOptions.Z;
                copy.p = themeOptions.m0;
                copy.q = themeOptions.n0;
                copy.r = themeOptions.o0;
                copy.s = themeOptions.p0;
                copy.t = themeOptions.q0;
                copy.u = themeOptions.r0;
                copy.v = themeOptions.s0;
                copy.w = themeOptions.t0;
                copy.x = themeOptions.u0;
                copy.y = themeOptions.v0;
                copy.z = themeOptions.w0;
                copy.A = themeOptions.x0;
                copy.B = themeOptions.y0;
                copy.C = themeOptions.z0;
                copy.D = themeOptions.A0;
                copy.E = themeOptions.B0;
                copy.F = themeOptions.C0;
                copy.G = themeOptions.D0;
                copy.H = themeOptions.E0;
                copy.I = themeOptions.F0;
                copy.J = themeOptions.G0;
                copy.K = themeOptions.H0;
                copy.L = themeOptions.I0;
                copy.M = themeOptions.J0;
                copy.N = themeOptions.K0;
                // Must come after the field copy: copy.G and copy.I were just filled from the
                // theme and are overwritten here.
                copy.G = enabled;
                copy.I = enabled;
                LocationComponentOptions options = copy.a();
                // May be null; both padding calls below check for that.
                int[] padding = options.t0;

                // activate the location component
                Context activationContext = getContext();
                Style style = getStyle();
                // These checks sit outside the try, which covers only the disable branch. Enabling
                // before the style is fully loaded throws to the caller.
                if (activationContext == null) {
                    throw new NullPointerException("Context in LocationComponentActivationOptions is null.");
                }
                if (style == null) {
                    throw new NullPointerException("Style in LocationComponentActivationOptions is null. Make sure the Style object isn't null. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
                }
                boolean fullyLoaded = style.f;
                if (!fullyLoaded) {
                    throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
                }
                MapLibreMap componentMap = component.a;
                MapLibreMap paddingMap = component.a;
                float maxAnimationFps = options.C0;
                // One-time setup guarded by component.n. Later enables skip straight to applying
                // the options.
                if (!component.n) {
                    component.n = true;
                    if (!fullyLoaded) {
                        throw new IllegalStateException("Style is invalid, provide the most recently loaded one.");
                    }
                    component.c = options;
                    m_2 cameraMoveListener = component.C;
                    ((MapView) componentMap.f.a).p0.f.add(cameraMoveListener);
                    n_2 cameraIdleListener = component.D;
                    ((MapView) componentMap.f.a).p0.g.add(cameraIdleListener);
                    LocationEngineFactory sourceProvider = new LocationEngineFactory(23);
                    AnimatorSetFactory featureProvider = new AnimatorSetFactory(22);
                    ContextHolder bitmapProvider = new ContextHolder();
                    bitmapProvider.context = activationContext;
                    MapLibreMap layerMap = component.a;
                    r_2 renderModeListener = component.I;
                    component.i = new LocationLayerController(layerMap, style, sourceProvider, featureProvider, bitmapProvider, options, renderModeListener);
                    MapLibreMap cameraMap = component.a;
                    Transform transform = component.b;
                    q_2 trackingListener = component.H;
                    CameraInvalidateListener invalidateListener = component.F;
                    component.j = new LocationCameraController(activationContext, cameraMap, transform, trackingListener, options, invalidateListener);
                    Projection projection = componentMap.c;
                    // Lazily created, shared instances, reused by every component that gets set up
                    // afterwards.
                    if (LocationEngineFactory.instance == null) {
                        LocationEngineFactory.instance = new LocationEngineFactory(24);
                    }
                    LocationEngineFactory animatorProvider = LocationEngineFactory.instance;
                    if (AnimatorSetFactory.instance == null) {
                        AnimatorSetFactory.instance = new AnimatorSetFactory(23);
                    }
                    AnimatorSetFactory animatorSetProvider = AnimatorSetFactory.instance;
                    (component.k = new LocationAnimatorCoordinator(projection, animatorProvider, animatorSetProvider)).g = maxAnimationFps;
                    WindowManager windowManager = (WindowManager) activationContext.getSystemService("window");
                    SensorManager sensorManager = (SensorManager) activationContext.getSystemService("sensor");
                    // The compass engine is created only when both system services exist;
                    // otherwise component.h keeps its previous value.
                    if (windowManager != null && sensorManager != null) {
                        component.h = new LocationComponentCompassEngine(windowManager, sensorManager);
                    }
                    o_2 staleListener = component.E;
                    component.s = new StaleStateManager(staleListener, options);
                    if (padding != null) {
                        paddingMap.i(padding[0], padding[1], padding[2], padding[3]);
                    }
                    component.b();
                    LocationLayerController layerController = component.i;
                    // Runs only when layerController.a is not already 18, so repeating this step
                    // does not rebuild the layers.
                    if (layerController.a != 18) {
                        layerController.a = 18;
                        layerController.e(layerController.d);
                        layerController.b(layerController.d);
                        if (!layerController.f) {
                            layerController.d();
                        }
                        layerController.e.a();
                    }
                    component.l(true);
                    component.k(true);
                    component.f(8);
                    component.c();
                }

                // apply the options to the active component
                component.b();
                component.c = options;
                // Options are applied only while the map has a style, using the same call
                // getStyle() relies on.
                if (componentMap.e() != null) {
                    component.i.a(options);
                    component.j.d(options);
                    StaleStateManager staleManager = component.s;
                    boolean staleEnabled = options.r0;
                    if (staleEnabled) {
                        staleManager.a(staleManager.d);
                    } else if (staleManager.a) {
                        staleManager.c.removeCallbacksAndMessages(null);
                        staleManager.b.a(false);
                    }
                    staleManager.a = staleEnabled;
                    StaleStateManager staleTimeoutManager = component.s;
                    staleTimeoutManager.e = options.s0;
                    Handler handler = staleTimeoutManager.c;
                    // The new timeout takes effect right away only when message 1 is already
                    // pending. Otherwise it applies the next time a message is scheduled.
                    if (handler.hasMessages(1)) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(1, staleTimeoutManager.e);
                    }
                    LocationAnimatorCoordinator animatorCoordinator = component.k;
                    animatorCoordinator.g = maxAnimationFps;
                    animatorCoordinator.j = options.D0;
                    animatorCoordinator.k = options.E0;
                    if (options.F0) {
                        component.h();
                    } else {
                        component.k.a(9);
                        component.i.i.g(false);
                    }
                    if (padding != null) {
                        paddingMap.i(padding[0], padding[1], padding[2], padding[3]);
                    }
                }

                // attach a location engine and enable the component
                Context applicationContext = activationContext.getApplicationContext();
                // A new engine is built from the application context on every enable.
                TaggedHolder engineImpl = new TaggedHolder(applicationContext, 20);
                LocationEngineProxy locationEngine = new LocationEngineProxy(engineImpl, 19);
                LocationUpdateCallback updateCallback = component.f;
                component.b();
                LocationEngineProxy currentEngine = component.d;
                if (currentEngine != null) {
                    // The previous engine is detached from the same callback first, so updates are
                    // never delivered through two engines.
                    currentEngine.removeLocationUpdates(updateCallback);
                    component.d = null;
                }
                component.y = component.e.a;
                component.d = locationEngine;
                if (component.q && component.o) {
                    component.g();
                    // Location updates arrive on the main looper.
                    locationEngine.requestLocationUpdates(component.e, updateCallback, Looper.getMainLooper());
                }
                component.b();
                component.o = true;
                component.c();
                component.j.l = true;
                return;
            }
        }
    }

    @Override
    public final void showLocation(Location location, boolean reset) {
        if (location != null) {
            MapLibreMap map = this.mapLibreMap;
            if (map != null) {
                LocationComponent component = map.j;
                component.b();
                component.m(location, false);
            }
        }
    }

    @Override
    public final void reset() {
        // The map reference is dropped first. After this, every map-dependent method returns early
        // except getCameraPosition. The caches are cleared and then set to null, and c() runs
        // last.
        mapDef = null;
        mapLibreMap = null;

        if (hashCache != null) {
            hashCache.clear();
            hashCache = null;
        }

        if (sparseCache != null) {
            sparseCache.clear();
            sparseCache = null;
        }
        c();
    }

    public void setZoomLevel(byte zoomLevel) {
        MapLibreMap map = this.mapLibreMap;
        if (map != null) {
            Transform transform = map.d;
            LatLng target = transform.d().target;
            // A byte holds -128 to 127; values are not range-checked here. The current target is
            // kept and only the zoom changes.
            CameraUpdate update = g_2.U(new CameraPosition(target, (float) zoomLevel, -1.0, -1.0, null));
            map.f();
            transform.a(map, update, 300, null);
        }
    }

    public void setLeftLogoMargins(int margins) {
    }

    public void setMaxZoomPreference(double maxZoom) {
        if (mapLibreMap == null) {
            return;
        }
        // Ignored while there is no map, and the value is not kept for later.
        mapLibreMap.d.k(maxZoom);
    }

    public UiSettings getUiSettings() {
        if (mapLibreMap == null) {
            return null;
        }
        return mapLibreMap.b;
    }

    public CameraPosition getCameraPosition() {
        // Requires mapLibreMap to be set; this is the one accessor with no null check.
        return mapLibreMap.d.d();
    }

    @Override
    public GeoCoordinate getCenterPoint() {
        if (mapLibreMap == null) {
            return null;
        }
        LatLng latLng = mapLibreMap.d.d().target;
        if (latLng == null) {
            return null;
        }
        return new GeoCoordinate(latLng.b(), latLng.c());
    }

    @Override
    public GeoPointZoom getMapPosition() {
        GeoCoordinate poi = getCenterPoint();
        if (poi == null) {
            return null;
        }
        // The cast to byte truncates the zoom, so 14.7 becomes 14.
        return new GeoPointZoom(poi, (byte) getZoomLevel());
    }

    @Override
    public RegionBounds getMapDef() {
        return mapDef;
    }

    /**
     * Returns null without a map. Uses the LatLng that projection.b gives for the view center and
     * the four corners. North and south are the plain extremes of the corners; east and west are
     * the corners farthest from the center on each side.
     */
    public RegionBounds getVisibleRegion() {
        MapLibreMap map = this.mapLibreMap;
        if (map == null) {
            return null;
        }
        Projection projection = map.c;
        View mapView = (MapView) projection.a;
        float width = mapView.getWidth();
        float height = mapView.getHeight();
        LatLng center = projection.b(new PointF((width - 0.0F) / 2.0F + 0.0F, (height - 0.0F) / 2.0F + 0.0F));
        LatLng topLeft = projection.b(new PointF(0.0F, 0.0F));
        LatLng topRight = projection.b(new PointF(width, 0.0F));
        LatLng bottomRight = projection.b(new PointF(width, height));
        LatLng bottomLeft = projection.b(new PointF(0.0F, height));
        ArrayList corners = new ArrayList<>();
        corners.add(topRight);
        corners.add(bottomRight);
        corners.add(bottomLeft);
        corners.add(topLeft);
        int size = corners.size();
        int index = 0;
        // North and south start at the opposite extremes, so the first corner always replaces
        // them. East and west stay 0 if no corner falls on that side.
        double north = -90.0;
        double south = 90.0;
        double east = 0.0;
        double west = 0.0;
        double westDistance = 0.0;
        double eastDistance = 0.0;
        while (index < size) {
            Object item = corners.get(index);
            index++;
            LatLng corner = (LatLng) item;
            double centerLon = Projection.a(center.c());
            double cornerLon = Projection.a(corner.c());
            double centerLat = Projection.a(center.b());
            double cornerLat = Projection.a(corner.b());
            double deltaLon = cornerLon - centerLon;
            double sinDelta = Math.sin(deltaLon);
            double y = Math.cos(cornerLat) * sinDelta;
            double cosCenterLat = Math.cos(centerLat);
            double x1 = Math.sin(cornerLat) * cosCenterLat;
            double sinCenterLat = Math.sin(centerLat);
            double x2 = Math.cos(cornerLat) * sinCenterLat;
            // bearing from the center to the corner decides whether it lies east or west
            if (Math.atan2(y, x1 - Math.cos(deltaLon) * x2) % 6.283185307179586 * 180.0 / 3.141592653589793 >= 0.0) {
                double cornerLng = corner.c();
                double centerLng = center.c();
                // Eastward gap in longitude degrees, wrapping past the antimeridian. With center
                // 179 and corner -179, the raw gap is 358; the corner is not greater, so the gap
                // becomes 360 - 358 = 2.
                double distance = Math.abs(cornerLng - centerLng);
                if (!(cornerLng > centerLng)) {
                    distance = 360.0 - distance;
                }
                // Strict greater-than keeps the first corner on a tie, so corner order only
                // matters when two distances are equal.
                if (distance > eastDistance) {
                    east = corner.c();
                    eastDistance = distance;
                }
            } else {
                double centerLng = center.c();
                double cornerLng = corner.c();
                // Westward gap with the same wrap. With center -179 and corner 179, the raw gap is
                // 358, which becomes 360 - 358 = 2.
                double distance = Math.abs(centerLng - cornerLng);
                if (!(centerLng > cornerLng)) {
                    distance = 360.0 - distance;
                }
                if (distance > westDistance) {
                    west = corner.c();
                    westDistance = distance;
                }
            }
            if (north < corner.b()) {
                north = corner.b();
            }
            if (south > corner.b()) {
                south = corner.b();
            }
        }
        // East below west means the view spans the antimeridian, so east is moved up by 360. For
        // example, west 178 and east -179 become 178 and 181.
        PointParcel visibleRegion = east < west
                ? new PointParcel(topLeft, topRight, bottomLeft, bottomRight, LatLngBounds.from(north, east + 360.0, south, west))
                : new PointParcel(topLeft, topRight, bottomLeft, bottomRight, LatLngBounds.from(north, east, south, west));
        LatLngBounds bounds = visibleRegion.latLngBounds;
        return new RegionBounds(bounds.getSouthWest().b(), bounds.getNorthEast().b(), bounds.getSouthWest().c(),
                bounds.getNorthEast().c());
    }

    @Override
    public float getZoomLevel() {
        if (mapLibreMap != null) {
            return (float) mapLibreMap.d.d().zoom;
        }
        // Without a map, the result comes from GeoUtils.clampFloat using the min and max below and
        // 22.
        return GeoUtils.clampFloat(getZoomLevelMin(), getZoomLevelMax(), 22.0f);
    }

    @Override
    public float getDefaultZoomPercent() {
        return 20.0f;
    }

    @Override
    public float getZoomLevelMin() {
        return offline ? 12.0f : 1.0f;
    }

    @Override
    public float getZoomLevelMax() {
        return 19.0f;
    }

    public final void setVisibleBounds(boolean shouldLimit, RegionBounds regionBounds) {
        if (mapLibreMap == null || regionBounds == null) {
            return;
        }

        // Pads each side by 0.005 degrees, about 556 m of latitude, then clamps to ±90 and ±180.
        // For example, max latitude 89.998 becomes 90 and min longitude -10 becomes -10.005.
        double northNext = Math.min(regionBounds.maxLatitude + 0.005, 90);
        double eastNext = Math.min(regionBounds.maxLongitude + 0.005, 180);
        double southNext = Math.max(regionBounds.minLatitude - 0.005, -90);
        double westNext = Math.max(regionBounds.minLongitude - 0.005, -180);
        RegionBounds nextRegionBounds = new RegionBounds(
                southNext,
                northNext,
                westNext,
                eastNext);
        // Each call adds another VisibleBoundsCallback to mapLibreMap.e.g.
        mapLibreMap.e.g.add(new VisibleBoundsCallback(MapLibreIMap.this, shouldLimit, nextRegionBounds));
    }

    /**
     * The old accuracy layers are handled in every case. A null or empty collector stops there.
     * Otherwise the style must be present, because the next line calls getStyle() without a null
     * check.
     */
    public final void addAccuracyMarker(MarkerCollector markers) {
        removeAccuracyLayers();
        if (markers != null && !AppUtils.isNullOrEmpty(markers.features)) {
            getStyle().n("acc-marker-source");
            FeatureCollection collection = FeatureCollection.fromFeatures(markers.features);
            HashMap clusterOptions = new org.maplibre.android.style.sources.a_2(0);
            // Clusters form from 10 points upward, up to zoom 14, within a 40-pixel radius.
            clusterOptions.put("cluster", Boolean.TRUE);
            clusterOptions.put("clusterMinPoints", 10);
            clusterOptions.put("clusterMaxZoom", 14);
            clusterOptions.put("clusterRadius", 40);
            GeoJsonSource source = new GeoJsonSource();
            source.initialize("acc-marker-source", clusterOptions);
            source.b(collection);
            Style style = getStyle();
            if (style != null) {
                try {
                    // If this fails, the error is swallowed and the layers below are still added
                    // against the same source id.
                    style.e(source);
                } catch (Exception e) {
                    // ignored
                }
            }

            Layer circleLayer = new CircleLayer("acc-circle-layer", "acc-marker-source");
            circleLayer.d(
                    PropertyFactory.circleRadius(
                            Expression.interpolate(
                                    Expression.linear(),
                                    Expression.zoom(),
                                    Expression.stop(4, new LiteralExpression(12f)),
                                    Expression.stop(19f, new LiteralExpression(16f))
                            )
                    ),
                    new LayerPaintProperty("circle-color", Expression.get("mt_s_m_color")),
                    new LayerPaintProperty("circle-stroke-width", 1f),
                    new LayerPaintProperty("circle-stroke-color", f_2.e(Color.parseColor("#FFFFFF"))),
                    new LayerPaintProperty("circle-opacity", 1f));
            addLayer(circleLayer);

            Layer textLayer = createTextLayer("acc-text-layer", "acc-marker-source");
            textLayer.d(
                    PropertyFactory.textField(Expression.format(Expression.get("mt_icon"))),
                    new LayerPaintProperty("text-color", f_2.e(Color.parseColor("#FFFFFF"))),
                    new LayerProperty("text-font", getMtripSubjectFontName()),
                    new LayerProperty("text-offset", getMtripFontOffset()));
            // Added after the circle layer so the text draws on top of it.
            addLayer(textLayer);
        }
    }

    /**
     * markers must not be null. The itinerary, subject and accuracy ids are handled before the
     * empty check, so passing no features still runs that whole teardown.
     */
    public final void addItineraryLayers(MarkerCollector markers) {
        ArrayList<Feature> features = markers.features;

        Style style = getStyle();
        if (style != null) {
            style.m("iti-circle-layer");
            style.m("iti-order-text-layer");
            style.m("accommodation-marker-layer");
            style.m(getLayerRouteItineraryId());

            Style st2 = getStyle();
            if (st2 != null) {
                for (Layer layer : (List<Layer>) st2.i()) {
                    if (layer.b().startsWith("subject-layer-")) {
                        // A suffix that is not an integer throws NumberFormatException, which is
                        // not caught here. Ids of 0 or below are left alone.
                        int subjectId = Integer.parseInt(layer.b().substring("subject-layer-".length()));
                        if (subjectId > 0) {
                            Style st3 = getStyle();
                            if (st3 != null) {
                                st3.m("subject-layer-" + subjectId);
                                st3.n("subject-source-" + subjectId);
                                st3.l("subject-img-" + subjectId);
                            }
                        }
                    }
                }
            }

            removeAccuracyLayers();

            style.n(getSourceMarkerItineraryId());
            style.n(getSourceRouteItineraryId());
        }

        if (AppUtils.isNullOrEmpty(features)) {
            return;
        }

        String sourceId;
        // update route data
        sourceId = getSourceRouteItineraryId();

        ArrayList<Point> pointList = new ArrayList<>();

        features.stream()
                .filter(q -> !(q.hasProperty("is_acco") && q.getBooleanProperty("is_acco")))
                .map(q -> (Point) q.geometry())
                .forEach(pointList::add);

        // Create a LineString feature from the point list
        LineString lineString = LineString.fromLngLats(pointList);
        Feature feature = Feature.fromGeometry(lineString);

        // Add the source to the style
        GeoJsonSource geoSource = new GeoJsonSource();
        geoSource.initialize(sourceId, null);
        geoSource.a(feature);
        Style routeStyle = getStyle();
        if (routeStyle != null) {
            try {
                routeStyle.e(geoSource);
            } catch (Exception e) {
                // ignored
            }
        }

        String layerId = getLayerRouteItineraryId();
        LineLayer lineLayer = new LineLayer();
        lineLayer.initialize(layerId, sourceId);
        // Red at alpha 100 of 255, about 39 percent opacity.
        String hackColor = f_2.e(android.graphics.Color.argb(100, 255, 0, 0));
        lineLayer.d(new LayerPaintProperty("line-color", hackColor),
                new LayerProperty("line-cap", "round"),
                new LayerProperty("line-join", "round"),
                new LayerPaintProperty("line-width", 5f)
        );
        // Inserted below "selected-marker-layer-". If the insertion fails, the exception is
        // swallowed and the id is not added to layerIds.
        addLayerBelow(lineLayer, getSelectedLayerId());

        // update marker list
        sourceId = getSourceMarkerItineraryId();
        FeatureCollection collection = FeatureCollection.fromFeatures(features);
        GeoJsonSource source = new GeoJsonSource(sourceId, collection);
        Style markerStyle = getStyle();
        if (markerStyle != null) {
            try {
                markerStyle.e(source);
            } catch (Exception e) {
                // ignored
            }
        }

        Layer circleLayer = new CircleLayer("iti-circle-layer", sourceId);
        circleLayer.d(
                PropertyFactory.circleRadius(
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, new LiteralExpression(15f)),
                                Expression.stop(19f, new LiteralExpression(20f))
                        )
                ),
                new LayerPaintProperty("circle-stroke-width", 1f),
                new LayerPaintProperty("circle-opacity", 1f));

        String colorMarker = f_2.e(
                ContextCompat.getColor(getContext(), com.globus.avalon.guides.R.color.map_unselected_color));
        LayerPaintProperty circleColor = new LayerPaintProperty("circle-color", colorMarker);

        String stroke = f_2.e(Color.parseColor("#FFFFFF"));
        circleLayer.d(circleColor, new LayerPaintProperty("circle-stroke-color", stroke));
        // show everything that is not an accommodation
        Expression[] notAccoCircle = {getIsAccoExpression()};
        Layer.a();
        ArrayList circleFilter = new ArrayList<>();
        // Builds ["!", ["==", ["get", "is_acco"], true]]. A feature without is_acco yields false
        // for ==, so it is still shown.
        circleFilter.add("!");
        for (Expression expression : notAccoCircle) {
            if (expression instanceof LiteralExpression) {
                circleFilter.add(((LiteralExpression) expression).toValue());
            } else {
                circleFilter.add(expression.toArray());
            }
        }
        circleLayer.nativeSetFilter(circleFilter.toArray());
        addLayerBelow(circleLayer, getSelectedLayerId());
        // Runs again so the acc-* ids are handled before they are reused on the itinerary source.
        removeAccuracyLayers();

        Layer circleLayerAcc = new CircleLayer("acc-circle-layer", sourceId);
        circleLayerAcc.d(
                PropertyFactory.circleRadius(
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, new LiteralExpression(14f)),
                                Expression.stop(19f, new LiteralExpression(17f))
                        )
                ),
                new LayerPaintProperty("circle-color", Expression.get("mt_s_m_color")),
                new LayerPaintProperty("circle-stroke-color", f_2.e(Color.parseColor("#ffffff"))),
                new LayerPaintProperty("circle-stroke-width", 1f),
                new LayerPaintProperty("circle-opacity", 1f));
        Expression isAccoExpression = getIsAccoExpression();
        Layer.a();
        // Only features whose is_acco equals true get the accuracy circle and label.
        circleLayerAcc.nativeSetFilter(isAccoExpression.toArray());

        // Added on top, after the layers inserted below the selected marker.
        addLayer(circleLayerAcc);

        Layer labelLayerAcc = new SymbolLayer("acc-text-layer", sourceId);
        labelLayerAcc.d(
                PropertyFactory.textField(Expression.format(Expression.get("mt_icon"))),
                new LayerProperty("text-font", getMtripSubjectFontName()),
                new LayerPaintProperty("text-color", f_2.e(Color.parseColor("#ffffff"))),
                new LayerProperty("text-size",
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, new LiteralExpression(12f)),
                                Expression.stop(19f, new LiteralExpression(19f))
                        )
                ),
                new LayerProperty("text-anchor", "center"),
                new LayerProperty("text-offset", getMtripFontOffset()),
                new LayerProperty("text-allow-overlap", Boolean.TRUE),
                new LayerProperty("text-ignore-placement", Boolean.TRUE),
                new LayerPaintProperty("text-opacity", 1.0f)
        );
        Layer.a();
        labelLayerAcc.nativeSetFilter(isAccoExpression.toArray());
        addLayer(labelLayerAcc);

        Layer labelLayer = new SymbolLayer("iti-order-text-layer", sourceId);
        labelLayer.d(
                PropertyFactory.textField(Expression.format(Expression.get("iti_order"))),
                new LayerProperty("text-font", new String[]{"Noto Sans Regular"}),
                new LayerPaintProperty("text-color", f_2.e(Color.parseColor("#FFFFFF"))),
                new LayerProperty("text-size",
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, new LiteralExpression(12f)),
                                Expression.stop(19f, new LiteralExpression(17f))
                        )
                ),
                new LayerProperty("text-anchor", "center"),
                new LayerProperty("text-allow-overlap", Boolean.TRUE),
                new LayerProperty("text-ignore-placement", Boolean.TRUE),
                new LayerPaintProperty("text-opacity", 1.0f)
        );
        // show everything that is not an accommodation
        Expression[] notAccoLabel = {getIsAccoExpression()};
        Layer.a();
        ArrayList labelFilter = new ArrayList<>();
        labelFilter.add("!");
        for (Expression expression : notAccoLabel) {
            if (expression instanceof LiteralExpression) {
                labelFilter.add(((LiteralExpression) expression).toValue());
            } else {
                labelFilter.add(expression.toArray());
            }
        }
        labelLayer.nativeSetFilter(labelFilter.toArray());
        addLayerBelow(labelLayer, getSelectedLayerId());
    }

    private static String[] getMtripSubjectFontName() {
        return new String[]{"mtrip-subjects"};
    }

    private static String[] getMtripFontName() {
        return new String[]{"mtrip"};
    }

    private static Float[] getMtripFontOffset() {
        // Text offset in ems: no horizontal shift and 0.15 em downward.
        return new Float[]{0.0F, 0.15F};
    }

    private static Expression getIsAccoExpression() {
        Expression isAcco = Expression.get("is_acco");
        LiteralExpression trueValue = new LiteralExpression(Boolean.TRUE);
        // Strict equality with boolean true, so a string "true" does not match.
        return new Expression("==", isAcco, trueValue);
    }

    private static Expression getScoreColorExpression() {
        return Expression.get("score_color");
    }

    private Style getStyle() {
        MapLibreMap map = this.mapLibreMap;
        if (map == null) {
            return null;
        }
        return map.e();
    }

    /**
     * On success the id is recorded for queryFeatures. Any failure, such as a duplicate id, is
     * swallowed and leaves the list unchanged.
     */
    public final void addLayer(Layer layer) {
        Style style = getStyle();
        if (style != null) {
            try {
                style.b(layer);
                layerIds.add(layer.b());
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Uses fixed ids shared with addScoreMarker and removeSelectedLayers, so only one selected or
     * score marker exists at a time.
     */
    public final void addSelectedMarker(Feature feature) {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        String selectedSourceId = getSelectedSourceId();

        FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{feature});
        GeoJsonSource source = new GeoJsonSource(selectedSourceId, collection);
        // Not wrapped in try, unlike the other additions in this class, so an exception here
        // reaches the caller.
        style.e(source);
        String selectedLayerId = getSelectedLayerId();

        Layer selectedMarkerLayer = new CircleLayer(selectedLayerId, selectedSourceId);
        selectedMarkerLayer.d(
                PropertyFactory.circleRadius(Expression.interpolate(Expression.linear(),
                        Expression.zoom(), Expression.stop(4, new LiteralExpression(15f))
                        , Expression.stop(19f, new LiteralExpression(20f))
                )),
                new LayerPaintProperty("circle-color", f_2.e(Color.parseColor("#FFFFFF"))),
                new LayerPaintProperty("circle-stroke-width", 1f),
                new LayerPaintProperty("circle-stroke-color", Expression.get("mt_s_m_color")),
                new LayerPaintProperty("circle-opacity", 1f));

        addLayer(selectedMarkerLayer);

        SymbolLayer textLayer = createTextLayer(
                getSelectedLayerIdText(),
                selectedSourceId);

        // Add style properties
        textLayer.d(
                PropertyFactory.textField(Expression.format(Expression.get("mt_icon"))),
                new LayerProperty("text-font", getMtripSubjectFontName()),
                new LayerPaintProperty("text-color", Expression.get("mt_s_m_color")),
                new LayerProperty("text-offset", getMtripFontOffset())
        );

        // Add the layer to the map
        addLayer(textLayer);
    }

    /**
     * Same ids and circle as addSelectedMarker, but the ring and text come from score_color and
     * the text shows the "score" property.
     */
    public final void addScoreMarker(Feature feature) {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        String selectedSourceId = getSelectedSourceId();

        FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{feature});
        GeoJsonSource source = new GeoJsonSource(selectedSourceId, collection);
        style.e(source);
        String selectedLayerId = getSelectedLayerId();

        Layer selectedMarkerLayer = new CircleLayer(selectedLayerId, selectedSourceId);
        selectedMarkerLayer.d(
                PropertyFactory.circleRadius(Expression.interpolate(Expression.linear(),
                        Expression.zoom(), Expression.stop(4, new LiteralExpression(15f))
                        , Expression.stop(19f, new LiteralExpression(20f))
                )),
                new LayerPaintProperty("circle-color", f_2.e(Color.parseColor("#FFFFFF"))),
                new LayerPaintProperty("circle-stroke-width", 1f),
                new LayerPaintProperty("circle-stroke-color", getScoreColorExpression()),
                new LayerPaintProperty("circle-opacity", 1f));

        addLayer(selectedMarkerLayer);

        SymbolLayer textLayer = createTextLayer(
                getSelectedLayerIdText(),
                selectedSourceId);
        // Add style properties
        textLayer.d(
                PropertyFactory.textField(Expression.format(Expression.get("score"))),
                new LayerProperty("text-font", new String[]{"Noto Sans Regular"}),
                new LayerPaintProperty("text-color", getScoreColorExpression())
        );

        // Add the layer to the map
        addLayer(textLayer);
    }

    public final void removeAccuracyLayers() {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        style.m("acc-circle-layer");
        style.m("acc-text-layer");
    }

    public final void removeSelectedLayers(String lonLat) {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        style.m(getSelectedLayerId());
        style.m(getSelectedLayerIdText());
        style.n(getSelectedSourceId());
        // lonLat is used only to build this image id.
        style.l("selected-marker-img-" + lonLat);
    }

    public static SymbolLayer createTextLayer(String id, String sourceId) {
        SymbolLayer tx = new SymbolLayer(id, sourceId);
        // Size runs from 14 at zoom 4 to 20 at zoom 19. Overlap and ignore-placement are both on,
        // so labels are drawn even when they collide.
        tx.d(new LayerProperty("text-size", Expression.interpolate(
                        Expression.linear(),
                        Expression.zoom(),
                        Expression.stop(4, new LiteralExpression(14f)),
                        Expression.stop(19f, new LiteralExpression(20f))
                ))
                , new LayerProperty("text-anchor", "center")
                , new LayerProperty("text-allow-overlap", Boolean.TRUE)
                , new LayerProperty("text-ignore-placement", Boolean.TRUE)
                , new LayerPaintProperty("text-opacity", 1.0f)
        );
        return tx;
    }

    public static void addLocalizedNameLabels(Style style, String languageCode) {
        // Takes the first name that exists. With "de" the order is name:de, then name:latin, then
        // name:en. languageCode must not be null because of the equals call below.
        Expression[] names = {Expression.get("name:" + languageCode), Expression.get("name:latin"), Expression.get("name:en")};
        Expression localizedName = new Expression("coalesce", names);
        String[] placeLayerIds = {"water-name-ocean", "wt-place-continent", "wt-place-state", "wt-place-country-other",
                "wt-place-country-1", "wt-place-country-2", "wt-place-country-3"};
        // The bound 7 must match the length of placeLayerIds whenever that array changes.
        for (int i = 0; i < 7; i++) {
            Layer layer = style.h(placeLayerIds[i]);
            if (layer != null) {
                layer.d(PropertyFactory.textField(localizedName));
            }
        }
        // Only for Arabic do these eight layers get the Latin name on a second line.
        if (languageCode.equals("ar")) {
            addLatinNameLabels(style, new String[]{"water-name-lakeline", "airport-label-major", "poi-railway", "place-other",
                    "place-village", "place-town", "wt-place-city", "wt-place-city-capital"}, localizedName, "\n");
        }
        // For every language, the road and waterway names get the Latin name after a space.
        addLatinNameLabels(style, new String[]{"waterway-name", "highway-name-path", "highway-name-minor", "highway-name-major"}, localizedName, " ");
    }

    // shows the localized name followed by the latin name when both exist and differ
    public static void addLatinNameLabels(Style style, String[] labelLayerIds, Expression localizedName, String separator) {
        for (String labelLayerId : labelLayerIds) {
            Layer layer = style.h(labelLayerId);
            if (layer != null) {
                Expression[] cases = new Expression[3];
                Expression[] conditions = new Expression[2];
                Expression latinName = Expression.get("name:latin");
                Expression differs = new Expression("!=", localizedName, latinName);
                LiteralExpression latinKey = new LiteralExpression("name:latin");
                conditions[0] = new Expression("has", latinKey);
                conditions[1] = differs;
                cases[0] = new Expression("all", conditions);
                Expression[] parts = {localizedName, new LiteralExpression(separator), latinName};
                cases[1] = new Expression("concat", parts);
                cases[2] = localizedName;
                layer.d(PropertyFactory.textField(new Expression("case", cases)));
            }
        }
    }

    public final void addLayerBelow(Layer layer, String below) {
        // A blank id means the layer is not added at all.
        if (!AppUtils.isBlank(below)) {
            Style style = getStyle();
            if (style != null) {
                try {
                    style.d(layer, below);
                    layerIds.add(layer.b());
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    public final void addSource(String sourcePropertyId, String mapId, Style style) {
        if (AppUtils.isBlank(mapId)) {
            return;
        }

        if (style == null) {
            style = getStyle();
        }

        try {
            // The source is added only when its id is not already present. A blank mapId or any
            // exception leaves the style as it is.
            if (style != null && !style.k().contains(sourcePropertyId)) {
                style.e(new VectorSource(sourcePropertyId, "mbtiles://" + AppUtils.getMbtilesPath(getContext(), mapId)));
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Needs a map, because nothing happens without one, not even the callback. Null or empty
     * input, or only ids that are already loaded, calls the callback right away.
     */
    public final void mergeMapStyles(ArrayList<String> mapIds, StyleLoadedCallback callback) {
        if (mapLibreMap == null) {
            return;
        }

        if (AppUtils.isNullOrEmpty(mapIds)) {
            callback.onStyleLoaded(mapLibreMap);
            return;
        }

        HashSet<String> seen = new HashSet<>();
        // Drops ids that already have a source, and duplicates, keeping the first occurrence in
        // its original order.
        ArrayList<String> maps = mapIds.stream()
                .filter(p -> !mapSourceIds.contains(p))
                .filter(key -> seen.add(key))
                .collect(Collectors.toCollection(ArrayList::new));

        if (AppUtils.isNullOrEmpty(maps)) {
            callback.onStyleLoaded(mapLibreMap);
            return;
        }

        org.json.JSONObject mergedStyle = AppUtils.parseJsonObject(getStyle().g());
        org.json.JSONObject oceanStyle = AppUtils.loadJsonFromAssets(getContext(), "as_ml/style.map.json");

        // Each new map id gets its own copy of the template layers from the asset.
        maps.forEach(v -> mergeLayers(v, mergedStyle, oceanStyle));

        ArrayList<Object> list = new ArrayList<>();
        org.json.JSONArray layers = mergedStyle.optJSONArray("layers");
        for (int l = 0; layers != null && l < layers.length(); l++) {
            list.add(layers.optJSONObject(l));
        }

        // List.sort is stable. Layers without position_order count as 0 and come first, and ties
        // keep their insertion order.
        list.sort(Comparator.comparingInt(json -> ((org.json.JSONObject) json).optInt("position_order")));
        org.json.JSONArray added = new org.json.JSONArray();
        list.forEach(added::put);

        boolean hasError = false;
        try {
            mergedStyle.put("layers", added);
        } catch (org.json.b_2 ignore) {
            hasError = true;
        }

        // If putting the layers fails, the style is not applied and the callback is never called.
        if (!hasError) {
            MapStyle style = new MapStyle();
            style.json = mergedStyle.toString();
            mapLibreMap.j(style, new LayerSourceCallback(this, maps, callback));
        }
    }

    /**
     * The third argument is the template whose layers are copied; the second receives them. Each
     * layer is re-parsed from its text, so the template stays unchanged for the next map id.
     */
    public static void mergeLayers(String mapId, org.json.JSONObject mainStyle, org.json.JSONObject mergedStyle) {
        try {
            org.json.JSONArray subLayers = mergedStyle.optJSONArray("layers");
            for (int i = 0; subLayers != null && i < subLayers.length(); i++) {
                org.json.JSONObject subLayer = new org.json.JSONObject(subLayers.optJSONObject(i).toString());
                subLayer.put("source", "map-" + mapId);
                // With mapId "42", layer "water" becomes "water-42" and points at source "map-42".
                // An exception stops the remaining layers for this map only.
                subLayer.put("id", subLayer.get("id") + "-" + mapId);
                org.json.JSONArray layers = mainStyle.optJSONArray("layers");
                layers.put(subLayer);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    private static String getSelectedLayerId() {
        return "selected-marker-layer-";
    }

    private static String getSelectedLayerIdText() {
        return getSelectedLayerId() + "_txt_";
    }

    private static String getSelectedSourceId() {
        return "selected-marker-source-";
    }

    private static String getSourceMarkerItineraryId() {
        return "marker-iti-source";
    }

    private static String getSourceRouteItineraryId() {
        return "route-iti-source";
    }

    private static String getSourceSearchStreetId() {
        return "route-search-st-source";
    }

    private static String getSourceNavigationId() {
        return "route-navigation-source";
    }

    private static String getSourceDebugMapBoxLimitId() {
        return "debug-box-source";
    }

    private static String getDebugLayerBoxId() {
        return "debug-box-layer";
    }

    private static String getLayerRouteItineraryId() {
        return "route-iti-layer";
    }

    private static String getLayerSearchStreetId() {
        return "route-search-st-layer";
    }

    private static String getLayerNavigationId() {
        return "route-navigation-layer";
    }

    public final List queryFeatures(LatLng latLng) {
        MapLibreMap map = this.mapLibreMap;
        if (map == null) {
            return null;
        }
        PointF pixel = map.c.f(latLng);

        MapLibreMap queryMap = this.mapLibreMap;
        String[] ids = new String[0];
        // Only layers recorded in layerIds are queried. The result is null without a map.
        return queryMap.h(pixel, (String[]) layerIds.toArray(ids));
    }
}
