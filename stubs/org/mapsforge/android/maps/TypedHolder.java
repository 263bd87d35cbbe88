// Stand-in for the old mapsforge (0.3) MapViewProjection, org.mapsforge.android.maps (no served version has this API), under the name the app's map code casts a MapView's Projection to: written from the app's callers only.
package org.mapsforge.android.maps;

import android.graphics.Point;

import geo.GeoCoordinate;

/** Converts geographic points to the pixels of a MapView, in 256-pixel web-mercator tiles. */
public class TypedHolder implements Projection {
    private final MapView mapView;

    public TypedHolder(MapView mapView) {
        this.mapView = mapView;
    }

    /** The point's pixel on the map at the zoom level, from the map's top-left corner. */
    public Point geoToScreenPoint(GeoCoordinate point, byte zoomLevel) {
        if (point == null) {
            return null;
        }
        return new Point((int) Math.round(pixelX(point.a, zoomLevel)), (int) Math.round(pixelY(point.b, zoomLevel)));
    }

    /** The point's pixel in the view at its current camera, stored in out (or a new Point); null without a point. */
    public Point geoToScreen(GeoCoordinate point, Point out) {
        if (point == null) {
            return null;
        }
        MapViewPosition position = mapView.getMapViewPosition();
        double centerLat;
        double centerLon;
        byte zoom;
        synchronized (position) {
            centerLat = position.b;
            centerLon = position.c;
            zoom = position.d;
        }
        double left = pixelX(centerLon, zoom) - mapView.getWidth() / 2.0;
        double top = pixelY(centerLat, zoom) - mapView.getHeight() / 2.0;
        Point result = out != null ? out : new Point();
        result.set((int) Math.round(pixelX(point.a, zoom) - left), (int) Math.round(pixelY(point.b, zoom) - top));
        return result;
    }

    private static double mapSize(byte zoomLevel) {
        return 256.0 * (1L << Math.max(0, zoomLevel));
    }

    private static double pixelX(double longitude, byte zoomLevel) {
        return (longitude + 180.0) / 360.0 * mapSize(zoomLevel);
    }

    private static double pixelY(double latitude, byte zoomLevel) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize(zoomLevel);
    }
}
