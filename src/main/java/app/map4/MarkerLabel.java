/*
 * Draws one drawable at a map coordinate, with a bold white text centered over it. setPosition
 * stores the coordinate and drawable in the inherited bitmapHolder, draw reads them to paint the
 * marker and text, and release clears them. The holder's fields are always read and written while
 * holding the holder's lock, and draw, release and the store in setPosition also lock this object.
 * A label with no coordinate draws nothing.
 */
package app.map4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;

import app.util.MercatorProjection;
import com.globus.avalon.guides.R;
import com.zentatec.ngx.SKCoordinate;
import geo.GeoCoordinate;
import geo.PointD;
import map.overlay.DrawableItem;
import map.overlay2.BitmapOverlay;
import map.poi2.RegionBounds;

public final class MarkerLabel extends BitmapOverlay {
	public Object text;
	public final Paint textPaint;
	public final Rect textBounds;

	public MarkerLabel(final AbstractMapView mapView, final Context context) {
		super(mapView, null, 7);
		textBounds = new Rect();
		textPaint = new Paint();
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(context.getResources().getDimension(R.dimen.view_marker_text_size_number));
		textPaint.setAntiAlias(true);
		// -1 is the ARGB value 0xFFFFFFFF, opaque white.
		textPaint.setColor(-1);
	}

	@Override
	public final synchronized void draw(final RegionBounds coordinateBBox, final byte zoomLevel, final Canvas canvas) {

		final DrawableItem pointHolder = bitmapHolder;
		final SKCoordinate a_0;
		synchronized (pointHolder) {
			a_0 = pointHolder.coordinate;
		}
		// No position has been set yet, or release cleared it.
		if (a_0 == null) {
			return;
		}

		// Pixel position of the box's west and north edges at this zoom; subtracting them turns
		// the marker's world pixels into canvas offsets.
		final double left = MercatorProjection.longitudeToPixelX(coordinateBBox.minLon, zoomLevel);
		final double top = MercatorProjection.latitudeToPixelY(coordinateBBox.maxLat, zoomLevel);

		final PointD locationPoint = new PointD(left, top);
		bitmapHolder.draw(zoomLevel, canvas, locationPoint);
		// A null text is drawn as an empty string.
		final String s = (text != null) ? ((String) text) : "";

		textPaint.getTextBounds(s, 0, s.length(), textBounds);
		final DrawableItem drawableHolder = bitmapHolder;
		final Drawable a_2;
		synchronized (drawableHolder) {
			a_2 = drawableHolder.drawable;
		}
		final int intrinsicWidth = a_2.getIntrinsicWidth();
		final int intrinsicHeight = a_2.getIntrinsicHeight();
		final int n = (int) (MercatorProjection.longitudeToPixelX(a_0.a, zoomLevel) - left);
		final int n2 = (int) (MercatorProjection.latitudeToPixelY(a_0.b, zoomLevel) - top);
		final Rect copyBounds = a_2.copyBounds();
		// Centers the label text on the marker drawable
		canvas.drawText(s, n + copyBounds.left + intrinsicWidth / 2 - textBounds.right / 2,
				n2 + copyBounds.top + intrinsicHeight / 2 + textBounds.height() / 2, textPaint);
	}

	@Override
	public final void release() {
		super.release();
		synchronized (this) {
			// Clearing the coordinate makes later draw calls return early.
			text = null;
			final DrawableItem holder = bitmapHolder;
			synchronized (holder) {
				holder.coordinate = null;
			}
			synchronized (holder) {
				holder.drawable = null;
			}
		}
	}

	/**
	 * The coordinate and drawable are stored together while locking this object, so draw does not
	 * interleave with the store.
	 */
	public final void setPosition(final Location location, final Drawable drawable, final boolean fitToPosition) {
		synchronized (this) {
			final GeoCoordinate point = new GeoCoordinate(location.getLatitude(), location.getLongitude());
			final DrawableItem pointHolder = bitmapHolder;
			synchronized (pointHolder) {
				pointHolder.coordinate = point;
			}
			final DrawableItem drawableHolder = bitmapHolder;
			synchronized (drawableHolder) {
				drawableHolder.drawable = drawable;
			}
		}

		// Refreshes the host's overlay controller only when fitToPosition is set.
		if (fitToPosition) {
			host.getOverlayController().refresh();
		}
	}

	/** Shows the label with the drawable at the location. */
	public final void showAt(final Location location, final Drawable drawable, final boolean fitToPosition) {
		setPosition(location, drawable, fitToPosition);
	}
}
