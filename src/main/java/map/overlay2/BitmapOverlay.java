/*
 * Draws one drawable at a geographic coordinate, and draws nothing while that coordinate is null.
 * On each frame it reads the coordinate under the holder's lock, turns the visible bounds into a
 * pixel origin and hands that origin to the holder, which places the drawable. release() nulls the
 * coordinate and drawable, and later frames then return early. Equality and hashing use only the
 * id given to the constructor.
 */
package map.overlay2;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import app.map4.AbstractMapView;
import app.util.AppUtils;
import geo.GeoCoordinate;
import geo.PointD;
import map.overlay.DrawableItem;
import map.overlay.MapOverlay;
import map.poi2.RegionBounds;

import org.mapsforge.android.maps.MapView;

/**
 * Displays a drawable with coordinates.
 */
public class BitmapOverlay implements MapOverlay {

	public final AbstractMapView host;
	public final DrawableItem bitmapHolder;

	@Override
	public synchronized void draw(RegionBounds bounds, byte zoomLevel, Canvas canvas) {

		// The holder is the shared state: release() and draw both lock on it while touching its
		// fields.
		DrawableItem t = this.bitmapHolder;
		GeoCoordinate geo;

		synchronized (t) {
			geo = t.coordinate;
		}

		// A null coordinate means nothing has been placed yet or the overlay was released.
		if (geo == null) return;

		// The western longitude and northern latitude of the bounds give the canvas's top-left
		// corner in world pixels at this zoom.
		double minX = AppUtils.longitudeToPixelX(bounds.minLon, zoomLevel);
		double minY = AppUtils.latitudeToPixelY(bounds.maxLat, zoomLevel);
		PointD mapOrigin = new PointD(minX, minY);

		// The holder subtracts this origin from its own pixel position to get canvas coordinates.
		bitmapHolder.draw(zoomLevel, canvas, mapOrigin);
	}

	@Override
	public void release() {
		synchronized (bitmapHolder) {
			bitmapHolder.coordinate = null;			
		}

		synchronized (bitmapHolder) {
			bitmapHolder.drawable = null;			
		}
	}
	
	@Override
	public final int getZIndex() {
		return 2147483645;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, final MapView mapView) {
		// Touches are never consumed by this overlay.
		return false;
	}

	@Override
	public final boolean onLongPress(MotionEvent event, MapView mapView) {
		return false;
	}

	@Override
	public final boolean equals(Object o) {
		// Any MapOverlay with the same id counts as equal, whatever its class.
		if (o instanceof MapOverlay) {
			int id = ((MapOverlay) o).getId();
			return this.overlayId == id;
		}
		return false;
	}

	public final int overlayId;

	@Override
	public final int getId() {
		return this.overlayId;
	}

	@Override
	public final int hashCode() {
		// Hashing by id keeps hashCode consistent with equals.
		return getId();
	}
	/**
	 *
	 * @param host the map view host
	 * @param drawable the initial drawable for this overlay
	 * @param id this object's stable identifier
	 */
	public BitmapOverlay(AbstractMapView host, final BitmapDrawable drawable, final int id) {
		this.host = host;
		bitmapHolder = new DrawableItem(drawable);
		this.overlayId = id;
	}
}
