/*
 * Shows at most one item, held in the public item field, and draws nothing while it is null.
 * Drawing, touch testing and long-press checks each read the item and lock on it. A touch reports
 * a hit when it falls within the item's drawable bounds, widened by a border of 10 pixels, around
 * its projected screen point. The selection does not change. The id is always 10, so every
 * instance equals every other and equals any MapOverlay whose id is 10.
 */
package map.overlay2;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.mapsforge.android.maps.TypedHolder;
import app.map4.ModalOverlayItem;
import app.util.AppUtils;
import geo.GeoCoordinate;
import geo.PointD;
import map.overlay.MapOverlay;
import map.poi2.RegionBounds;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.Projection;

/**
 * Displays a single MarkerItem item.
 */
public final class SingleItemOverlay implements MapOverlay {

	public ModalOverlayItem item;

	@Override
	public final synchronized void draw(RegionBounds bounds, byte zoomLevel, Canvas canvas) {
		final ModalOverlayItem locked = this.item;
		if (locked == null) return;

		double minX = AppUtils.longitudeToPixelX(bounds.minLon, zoomLevel);
		double minY = AppUtils.latitudeToPixelY(bounds.maxLat, zoomLevel);
		PointD mapOrigin = new PointD(minX, minY);

		synchronized (locked) {
			// The field is read again inside the lock and checked for null again, because it may
			// have changed since the first read.
			MarkerItem t = this.item;
			if (t != null)
				t.draw(zoomLevel, canvas, mapOrigin);
		}
	}

	@Override
	public final void release() {
	}

	@Override
	public final int getZIndex() {
		return 2147483645;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, final MapView mapView) {
		if (item == null) return false;

		// projection between geographic and screen coordinates
		final Projection projection = mapView.getProjection();

		double mapX = event.getX();
		double mapY = event.getY();
		Point transformedPoint = new Point();
		Point p = null;
		// A null coordinate, projection or drawable means no hit.
		synchronized (item) {
			GeoCoordinate geoItem = item.geoItem;
			if (geoItem == null) return false;

			// transform the geographic coordinate into screen pixel coordinates
			p = ((TypedHolder) projection).geoToScreen(geoItem, transformedPoint);
			if (p == null) return false;

			Drawable d = item.getDrawable(item.geoItem);
			if (d == null) return false;

			// check for collision...
			Rect b = d.getBounds();
			int border = 10;
			// With p=(100,200) and bounds (-16,-32,16,0), the hit box is x 74..126 and y 158..210,
			// so a touch at (120,205) hits.
			int x1 = p.x + b.left - border, x2 = p.x + b.right + border;
			int y1 = p.y + b.top - border, y2 = p.y + b.bottom + border;
			if (!(x2 < mapX || x1 > mapX || y2 < mapY || y1 > mapY))
				return true;
		}
		return false;
	}

	@Override
	public final boolean onLongPress(MotionEvent event, MapView mapView) {
		ModalOverlayItem t = this.item;
		if (t == null) return false;

		synchronized (t) {
			// A long press is handled only when the item reports that tapping is enabled.
			return t.isTapEnabled();
		}
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof MapOverlay) {
			int id = ((MapOverlay) o).getId();
			return getId() == id;
		}
		return false;
	}

	@Override
	public final int getId() {
		return 10;
	}

	@Override
	public final int hashCode() {
		return getId();
	}

}
