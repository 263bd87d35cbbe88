package map.overlay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;

import app.map4.AbstractMapView;
import app.util.AppUtils;
import app.util3.DeviceDisplayInfo;
import com.globus.avalon.guides.R;
import geo.PointD;
import map.overlay.CircleItem;
import map.overlay.DrawableItem;
import map.overlay.MapOverlay;
import map.poi2.RegionBounds;

import org.mapsforge.android.maps.MapView;

/**
 * Provide an OverlayItem for position, direction/heading and accuracy.
 */
public final class LocationOverlay implements MapOverlay {

	public final AbstractMapView host;

	public Location lastLocation;
	public boolean hasFix;

	// marker instances for the draw phase
	public final DrawableItem locationMarker;
	public final CircleItem accuracyStyle;

	public final RotatedMarker headingArrow;

	@Override
	public final synchronized void draw(RegionBounds bounds, byte zoomLevel, Canvas canvas) {
		// Nothing is drawn until a fix exists.
		if (!hasFix) return;

		double minX = AppUtils.longitudeToPixelX(bounds.minLon, zoomLevel);
		double minY = AppUtils.latitudeToPixelY(bounds.maxLat, zoomLevel);
		PointD mapOrigin = new PointD(minX, minY);

		// Draw order puts the accuracy circle at the bottom, then the heading arrow, with the
		// position marker on top.
		accuracyStyle.draw(zoomLevel, canvas, mapOrigin);
		headingArrow.draw(zoomLevel, canvas, mapOrigin);
		locationMarker.draw(zoomLevel, canvas, mapOrigin);
	}

	@Override
	public final void release() {
	}

	@Override
	public final int getZIndex() {
		// Integer.MAX_VALUE - 1, the highest z index among these overlays.
		return 2147483646;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, final MapView mapView) {
		return false;
	}

	@Override
	public final boolean onLongPress(MotionEvent event, MapView mapView) {
		return false;
	}

	@Override
	public final boolean equals(Object o) {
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
		return getId();
	}
	
	/**
	 * Provide an active location, heading and accuracy.  This UI consists of two
	 * icons and a circle overlay.
	 * 
	 * @param host the map view host
	 * @param position drawable for the device position
	 * @param context used for pixel density metrics and resources
	 */
	public LocationOverlay(AbstractMapView host, Drawable position, Context context) {
		int color;
		
		// accuracy circle paints
		color = Color.BLUE;
		Paint f = new Paint(Paint.ANTI_ALIAS_FLAG);
		f.setStyle(Paint.Style.FILL);
		f.setColor(color);
		// The alpha is set after setColor, because Color.BLUE is opaque and setColor replaces the
		// alpha. The fill uses 48 of 255 and the stroke 128 of 255.
		f.setAlpha(48);
		color = Color.BLUE;
		int accuracyStroke = color;
		Paint s = new Paint(Paint.ANTI_ALIAS_FLAG);
		s.setStyle(Paint.Style.STROKE);
		s.setColor(accuracyStroke);
		s.setAlpha(128);
		
		int dp2 = 2;
		DeviceDisplayInfo mapOptions = DeviceDisplayInfo.getInstance(context);
		// Converts 2 dp to pixels with rounding. Density 1.5 gives (int) 3.5 = 3, and density 2.0
		// gives (int) 4.5 = 4.
		final int sw = (int) (dp2 * mapOptions.density + 0.5f);
		s.setStrokeWidth(sw);
		
		this.host = host;

		this.locationMarker = new DrawableItem(position);

		// configure accuracy UI
		accuracyStyle = new CircleItem();
		// There is no position or radius until a location is applied.
		accuracyStyle.coordinate = null;
		accuracyStyle.radiusMeters = 0.0f;
		accuracyStyle.fillPaint = f;
		accuracyStyle.strokePaint = s;

		// heading arrow, anchored at its bottom centre
		Drawable drawable = context.getResources().getDrawable(R.drawable.orientation_gps_new);

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The bounds put the anchor at the arrow's bottom centre, so RotatedMarker turns it around
		// its base. For a 24x48 image the bounds are (-12,-48,12,0).
		drawable.setBounds(-width / 2, -height, width / 2, 0);

		this.headingArrow = new RotatedMarker(drawable);

		// A fixed id, so any MapOverlay returning 16 from getId() equals this overlay.
		this.overlayId = 16;

	}
}
