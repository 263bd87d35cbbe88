/*
 * Draws an outlined, filled circle of a fixed ground radius at a coordinate, projected to pixels
 * at the given zoom and offset by the map's top-left pixel position. It returns false without
 * drawing when no coordinate is set.
 */
package map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zentatec.ngx.SKCoordinate;

import geo.GeoCoordinate;
import geo.PointD;

import app.util.AppUtils;

public final
class CircleItem implements OverlayItem
{
    public GeoCoordinate coordinate;

    public Paint   fillPaint;
    public float   radiusMeters;
    public Paint   strokePaint;

    @Override public
    synchronized
    boolean
    draw(byte zoomLevel, Canvas canvas, PointD mapPosition)
    {
        // A local copy keeps one coordinate for the whole pass even if the public field is
        // reassigned meanwhile.
        final SKCoordinate coordinate = this.coordinate;

        if (coordinate == null)
            return false;

        final double lat = coordinate.b;

        final float x = (float) (AppUtils.longitudeToPixelX(coordinate.a, zoomLevel) - mapPosition.x);
        final float y = (float) (AppUtils.latitudeToPixelY(lat, zoomLevel) - mapPosition.y);

        final float radiusMeters = this.radiusMeters;
        // The divisor below is meters per pixel, which scales with cos(lat): at 60° it halves, so
        // the same radius in meters covers twice as many pixels.
        final long tileSize = AppUtils.tileSizeAtZoom(zoomLevel);

        // Converts the radius from meters to pixels at this latitude.
        final float radius = (float) (radiusMeters /
                    (Math.cos(lat * 0.017453292519943295) * 4.0075016686E07 / tileSize));

        // The fill is painted after the stroke, so it paints over the stroke's inner half.
        canvas.drawCircle(x, y, radius, strokePaint);
        canvas.drawCircle(x, y, radius, fillPaint);

        return true;
    }

}
