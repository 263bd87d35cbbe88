package map.overlay2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.map4.GateLabelItem;
import app.util.AppUtils;
import geo.GeoCoordinate;
import geo.PointD;
import map.overlay.OverlayItem;
import map.poi2.AirportPoi;

/**
 * Draw a visible and clickable drawable marker for presentation on the
 * map UI.
 */
public abstract class MarkerItem implements OverlayItem {

	/**
	 * Edges are inclusive. On a canvas 480 wide, left = 480 still counts as intersecting and 481
	 * does not.
	 */
	public static boolean intersectsCanvas(Canvas canvas, float left, float top, float right, float bottom) {
		if (right < 0 || canvas.getWidth() < left || bottom < 0 || canvas.getHeight() < top)
			return false;
		return true;
	}

	// geographic position of the marker
	public GeoCoordinate geoItem;

	// drawable for the given position
	public abstract Drawable getDrawable(GeoCoordinate poi);

	// whether a long press on the item is handled
	public abstract boolean isTapEnabled();

	public boolean isSelectable() {
		// GateLabelItem instances are never selectable by long press.
		return !(this instanceof GateLabelItem);
	}

	@Override
	public boolean draw(byte zoomLevel, Canvas canvas, PointD mapOrigin) {
		Drawable drawable = getDrawable(geoItem);
		// getDrawable is called before the null check, so it may receive a null geoItem.
		if (geoItem == null || drawable == null) return false;

		double lat = geoItem.b;

		// screen position of the marker relative to the map origin
		int cx = (int) (AppUtils.longitudeToPixelX(geoItem.a, zoomLevel) - mapOrigin.x);
		int cy = (int) (AppUtils.latitudeToPixelY(lat, zoomLevel) - mapOrigin.y);

		// default bounds of drawable, relative (0,0)
		Rect dbounds = drawable.copyBounds();

		// translate to screen coordinates
		int left = cx + dbounds.left;
		int top = cy + dbounds.top;
		int right = cx + dbounds.right;
		int bottom = cy + dbounds.bottom;

		if (!MarkerItem.intersectsCanvas(canvas, left, top, right, bottom)) return false;

		// set bounds, draw transformed, restore bounds
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);

		// Putting the default bounds back keeps the next draw's translation relative to (0,0).
		drawable.setBounds(dbounds);
		return true;
	}

	@Override
	public final boolean equals(Object o) {
		// Equality is by geoItem. An item with a null geoItem equals nothing, not even itself.
		if (geoItem != null && o instanceof MarkerItem) {
			MarkerItem m = ((MarkerItem) o);
			if (m.geoItem == null) return false;

			return geoItem.equals((GeoCoordinate) m.geoItem);
		}
		return false;
	}

	public MarkerItem(AirportPoi poi) {
		// The AirportPoi itself becomes the marker's coordinate.
		this.geoItem = poi;
	}
}
