// Stand-in for the old mapsforge (0.3) MapViewPosition, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import map.poi2.RegionBounds;

/** The camera of a MapView (a): center latitude b, longitude c and zoom level d. */
public class MapViewPosition {
    public final MapView a;
    public double b;
    public double c;
    public byte d;

    public MapViewPosition(MapView mapView) {
        this.a = mapView;
    }

    /** The zoom level. */
    public synchronized byte d() {
        return d;
    }

    /** The center and zoom level. */
    public synchronized GeoPointZoom c() {
        return new GeoPointZoom(new GeoCoordinate(b, c), d);
    }

    /** The area the view shows, from its size in 256-pixel web-mercator tiles. */
    public synchronized RegionBounds a() {
        double mapSize = 256.0 * (1L << Math.max(0, d));
        double centerX = (c + 180.0) / 360.0 * mapSize;
        double sin = Math.sin(Math.toRadians(b));
        double centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize;
        double halfW = a.getWidth() / 2.0, halfH = a.getHeight() / 2.0;
        double minLon = (centerX - halfW) / mapSize * 360.0 - 180.0;
        double maxLon = (centerX + halfW) / mapSize * 360.0 - 180.0;
        double maxLat = pixelYToLatitude(centerY - halfH, mapSize);
        double minLat = pixelYToLatitude(centerY + halfH, mapSize);
        return new RegionBounds(minLat, maxLat, minLon, maxLon);
    }

    /** Moves the center. */
    public void g(double latitude, double longitude) {
        synchronized (this) {
            b = latitude;
            c = longitude;
        }
        a.e();
    }

    /** Moves the center to the point. */
    public void f(GeoCoordinate point) {
        if (point != null) {
            g(point.b, point.a);
        }
    }

    /** Sets the zoom level, kept within the view's limits. */
    public void h(byte zoomLevel, boolean animate) {
        synchronized (this) {
            d = a.clampZoom(zoomLevel);
        }
        a.f();
        a.e();
    }

    /** Changes the zoom level by the given steps. */
    public void j(byte zoomLevelDiff, float scale) {
        h((byte) (d() + zoomLevelDiff), true);
    }

    private static double pixelYToLatitude(double pixelY, double mapSize) {
        double y = 0.5 - Math.max(0, Math.min(mapSize, pixelY)) / mapSize;
        return 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
    }
}
