// Stand-in for Google Maps' renderer (play-services-maps loads it from Google Play services, which
// Robolectric does not have). It answers the library's own delegate interfaces behind the real
// GoogleMap, Marker, CameraUpdateFactory and BitmapDescriptorFactory classes, draws nothing, and
// keeps what the app sets: the camera, padding, markers, polylines, circles and the click
// listeners, which clickMarker/clickMap call back, and answers the visible region around the camera. Camera updates move the target and zoom only;
// a bounds update centres on the bounds at the largest zoom whose visible region holds them (padding left out). After each camera
// update the camera-idle listener is called on the main thread, as the map does once the camera stops.
package com.google.android.gms.maps;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Each GoogleMap call reaches onMap through a reflective proxy and is answered from the public
 * fields here, which a test may read or set directly. The camera and bitmap factory delegates are
 * installed once per process and shared by every instance.
 */
public final class PlainMapState {
    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 21f;

    public CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    public final int[] padding = new int[4];
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public boolean myLocationEnabled;
    public int mapType = 1;
    public final GoogleMap map;

    private final List<zzah> markerDelegates = new ArrayList<>();
    private Object markerClickListener;
    private Object mapClickListener;
    private com.google.android.gms.maps.internal.zzp cameraIdleListener;

    public PlainMapState() {
        install();
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::onMap));
    }

    /** Hands a marker click back to the listener the app set; true when it consumed the click. */
    public boolean clickMarker(Marker marker) {
        if (markerClickListener == null) return false;
        return (Boolean) callSingle(markerClickListener, delegateOf(marker));
    }

    /** Hands a map click at the given point back to the listener the app set. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) callSingle(mapClickListener, point);
    }

    /** The markers as GoogleMap handed them out, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> list = new ArrayList<>();
        for (zzah d : markerDelegates) list.add(new Marker(d));
        return list;
    }

    private zzah delegateOf(Marker marker) {
        for (zzah d : markerDelegates) if (new Marker(d).equals(marker)) return d;
        return null;
    }

    private Object onMap(Method m, Object[] a) {
        switch (m.getName()) {
            case "getCameraPosition": return camera;
            case "getMaxZoomLevel": return MAX_ZOOM;
            case "getMinZoomLevel": return MIN_ZOOM;
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                UnaryOperator<CameraPosition> update = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                camera = update.apply(camera);
                // The camera moves at once, even for the animateCamera calls. The callback those
                // calls pass is never invoked, unlike on the map, which animates and then calls
                // the callback's onFinish.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    try {
                        if (cameraIdleListener != null) cameraIdleListener.zzb();
                    } catch (android.os.RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            case "setPadding":
                for (int i = 0; i < 4; i++) padding[i] = (Integer) a[i];
                return null;
            case "addMarker": return addMarker((MarkerOptions) a[0]);
            case "addPolyline": polylines.add((PolylineOptions) a[0]); return defaultValue(m.getReturnType());
            case "addCircle": circles.add((CircleOptions) a[0]); return defaultValue(m.getReturnType());
            case "clear":
                markers.clear(); markerDelegates.clear(); polylines.clear(); circles.clear();
                return null;
            case "getProjection":
                return proxy(com.google.android.gms.maps.internal.IProjectionDelegate.class, (pm, pa) ->
                        pm.getName().equals("getVisibleRegion") ? visibleRegion() : defaultValue(pm.getReturnType()));
            case "setMyLocationEnabled": myLocationEnabled = (Boolean) a[0]; return null;
            case "isMyLocationEnabled": return myLocationEnabled;
            case "setMapType": mapType = (Integer) a[0]; return null;
            case "getMapType": return mapType;
            case "setOnMarkerClickListener": markerClickListener = a[0]; return null;
            case "setOnMapClickListener": mapClickListener = a[0]; return null;
            case "setOnCameraIdleListener": cameraIdleListener = (com.google.android.gms.maps.internal.zzp) a[0]; return null;
            // Any other call, including the other listener setters, is accepted and ignored, so
            // those listeners never fire here, unlike on the map.
            default: return defaultValue(m.getReturnType());
        }
    }

    /** The screen around the camera target at its zoom (256 px tiles, no Mercator stretch). */
    private VisibleRegion visibleRegion() {
        // This measures the whole system display rather than the map view, so the region does not
        // follow the fragment's real size.
        android.util.DisplayMetrics screen = android.content.res.Resources.getSystem().getDisplayMetrics();
        double degreesPerPx = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        double halfLat = Math.min(85, screen.heightPixels * degreesPerPx / 2);
        double halfLon = Math.min(180, screen.widthPixels * degreesPerPx / 2);
        LatLng sw = new LatLng(Math.max(-85, camera.target.latitude - halfLat), camera.target.longitude - halfLon);
        LatLng ne = new LatLng(Math.min(85, camera.target.latitude + halfLat), camera.target.longitude + halfLon);
        return new VisibleRegion(new LatLng(sw.latitude, sw.longitude), new LatLng(sw.latitude, ne.longitude),
                new LatLng(ne.latitude, sw.longitude), new LatLng(ne.latitude, ne.longitude), new LatLngBounds(sw, ne));
    }

    private zzah addMarker(MarkerOptions options) {
        final MarkerOptions[] state = {options};
        final Object[] tag = new Object[1];
        final boolean[] removed = new boolean[1];
        final String id = "m" + markerDelegates.size();
        markers.add(options);
        zzah[] self = new zzah[1];
        self[0] = proxy(zzah.class, (m, a) -> {
            MarkerOptions o = state[0];
            switch (m.getName()) {
                case "zzj": return o.getPosition();
                case "zzw": o.position((LatLng) a[0]); return null;
                case "zzk": return id;
                case "zzl": return o.getSnippet();
                case "zzy": o.snippet((String) a[0]); return null;
                case "zzm": return o.getTitle();
                case "zzA": o.title((String) a[0]); return null;
                case "zzi": return ObjectWrapper.wrap(tag[0]);
                case "zzz": tag[0] = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
                case "zzI": return o.isVisible() && !removed[0];
                case "zzB": o.visible((Boolean) a[0]); return null;
                case "zzd": return o.getAlpha();
                case "zzf": return o.getZIndex();
                case "zzo":
                    removed[0] = true;
                    markers.remove(o);
                    markerDelegates.remove(self[0]);
                    return null;
                case "zzE": return a[0] == self[0];
                case "zzg": return id.hashCode();
                default: return defaultValue(m.getReturnType());
            }
        });
        markerDelegates.add(self[0]);
        return self[0];
    }

    /** Gives CameraUpdateFactory and BitmapDescriptorFactory their plain delegates once. */
    private static boolean installed;

    private static synchronized void install() {
        if (installed) return;
        installed = true;
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (m, a) -> {
            UnaryOperator<CameraPosition> update;
            switch (m.getName()) {
                case "newCameraPosition": update = c -> (CameraPosition) a[0]; break;
                case "newLatLng": update = c -> move(c, (LatLng) a[0], c.zoom); break;
                case "newLatLngZoom": update = c -> move(c, (LatLng) a[0], (Float) a[1]); break;
                case "newLatLngBounds":
                // This never throws before the map has been laid out. In the library,
                // newLatLngBounds without a size throws IllegalStateException until layout.
                case "newLatLngBoundsWithSize": update = c -> move(c, ((LatLngBounds) a[0]).getCenter(), fitZoom((LatLngBounds) a[0])); break;
                case "zoomIn": update = c -> move(c, c.target, c.zoom + 1); break;
                case "zoomOut": update = c -> move(c, c.target, c.zoom - 1); break;
                case "zoomTo": update = c -> move(c, c.target, (Float) a[0]); break;
                case "zoomBy":
                case "zoomByWithFocus": update = c -> move(c, c.target, c.zoom + (Float) a[0]); break;
                default: update = c -> c; break;
            }
            return ObjectWrapper.wrap(update);
        }));
        BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zzi.class,
                (m, a) -> ObjectWrapper.wrap(a == null ? m.getName() : a[0])));
    }

    /** The zoom at which the screen (as visibleRegion measures it) spans the bounds; a single point gives the largest zoom. */
    private static float fitZoom(LatLngBounds bounds) {
        android.util.DisplayMetrics screen = android.content.res.Resources.getSystem().getDisplayMetrics();
        double lonSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double pxPerDegreeAtZoom0 = 256.0 / 360;
        return (float) (Math.log(Math.min(screen.widthPixels / (lonSpan * pxPerDegreeAtZoom0),
                screen.heightPixels / (latSpan * pxPerDegreeAtZoom0))) / Math.log(2));
    }

    private static CameraPosition move(CameraPosition c, LatLng target, float zoom) {
        float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return CameraPosition.builder(c).target(target).zoom(z).build();
    }

    private static Object callSingle(Object listener, Object arg) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getName().startsWith("zz")) {
                try {
                    return m.invoke(listener, arg);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }

    interface Handler {
        Object call(Method m, Object[] a) throws Throwable;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Handler handler) {
        InvocationHandler h = (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return p == a[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return type.getSimpleName();
                }
            }
            if (m.getName().equals("asBinder")) return null;
            return handler.call(m, a);
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }

    /** Zero, false, null, or a do-nothing delegate where the library expects one. */
    static Object defaultValue(Class<?> type) {
        if (type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type.isInterface() && IInterface.class.isAssignableFrom(type)) {
            return proxy(type, (m, a) -> defaultValue(m.getReturnType()));
        }
        return null;
    }
}
