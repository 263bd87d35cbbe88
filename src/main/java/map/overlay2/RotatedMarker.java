/*
 * Draws one drawable turned by rotation degrees around a geographic position, and draws nothing
 * until position is set. The drawable's own bounds act as offsets from that position.
 */
package map.overlay2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.util.AppUtils;
import geo.GeoCoordinate;
import geo.PointD;
import map.overlay.OverlayItem;

public final class RotatedMarker implements OverlayItem {

	public final Drawable drawable;
	/**
	 * Starts at 90 degrees until a caller sets another angle.
	 */
	public float rotation = 90.0f;
	public GeoCoordinate position = null;

	@Override
	public final synchronized boolean draw(byte zoomLevel, Canvas canvas, PointD mapOrigin) {
		if (position == null)
			return false;

		// screen position of the marker relative to the map origin
		double lat = position.b;
		int cx = (int) (AppUtils.longitudeToPixelX(position.a, zoomLevel) - mapOrigin.x);
		int cy = (int) (AppUtils.latitudeToPixelY(lat, zoomLevel) - mapOrigin.y);

		Rect dbounds = drawable.copyBounds(); //default bounds of the drawable
		
		// At zero the hit area is the drawable's bounds exactly. With bounds (-10,-40,10,0) and
		// position (100,200), the drawable spans (90,160) to (110,200).
		int minTouchSquare = 0;
		int left = cx + dbounds.left - minTouchSquare;
		int top = cy + dbounds.top - minTouchSquare;
		int right = cx + dbounds.right + minTouchSquare;
		int bottom = cy + dbounds.bottom + minTouchSquare;

		// The visibility test uses the unrotated rectangle.
		if (right < 0 || canvas.getWidth() < left || bottom < 0 || canvas.getHeight() < top)
			return false;

		// set bounds, draw transformed, restore bounds
		canvas.save();
		canvas.rotate(rotation, cx, cy);
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);
		// Bounds are reset so the next frame offsets from the anchor again.
		drawable.setBounds(dbounds);
		canvas.restore();
		return true;
	}

	/** Marker drawn rotated around its position. */
	public RotatedMarker(Drawable drawable) {
		this.drawable = drawable;
	}
}
