package map.overlay2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.util.AppUtils;
import geo.PointD;
import map.poi2.AirportPoi;

/**
 * Draw a visible and clickable drawable marker with a text label for presentation on the map UI.
 */
public abstract class LabeledMarker extends MarkerItem {

	public final Rect textBounds = new Rect();
	public final Paint textPaint = new Paint();

	// the base class provides the geographic coordinate
	public LabeledMarker(AirportPoi poi) {
		super(poi);

		// default values
		this.textPaint.setFakeBoldText(true);
		// This runs from the constructor before subclass fields are initialised, so getTextSize
		// must not depend on them.
		this.textPaint.setTextSize(this.getTextSize());
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);
	}

	public abstract float getTextSize();
	public abstract String getText();

	@Override
	public final synchronized boolean draw(byte zoomLevel, Canvas canvas, PointD mapOrigin) {
		Drawable drawable = getDrawable(super.geoItem);
		if (super.geoItem == null || drawable == null) return false;

		// screen position of the marker relative to the map origin
		int cx = (int) (AppUtils.longitudeToPixelX(super.geoItem.a, zoomLevel) - mapOrigin.x);
		int cy = (int) (AppUtils.latitudeToPixelY(super.geoItem.b, zoomLevel) - mapOrigin.y);

		// default bounds of drawable, relative (0,0)
		Rect dbounds = drawable.copyBounds();

		// translate to screen coordinates
		int left = cx + dbounds.left;
		int top = cy + dbounds.top;
		int right = cx + dbounds.right;
		int bottom = cy + dbounds.bottom;

		// Nothing, including the label, is drawn when the marker lies fully off-canvas.
		if (!MarkerItem.intersectsCanvas(canvas, left, top, right, bottom)) return false;

		// set bounds, draw transformed, restore bounds
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);

		// draw the text elt over the image, centered to position
		String text = getText();

		// fetch the font bounds to calculate the centering offsets
		this.textPaint.getTextBounds(text, 0, text.length(), textBounds);

		// The centering offsets use the drawable's intrinsic size. For a 33x24 drawable with text
		// bounds right 20 and height 10, x = left+16-10 and y = top+12+5.
		int xjustify = (drawable.getIntrinsicWidth() - 1) / 2;
		int yjustify = (drawable.getIntrinsicHeight()) / 2;

		// as above, center to x/y position (plus justify offsets)
		int x = (int) (left + xjustify - (textBounds.right / 2));
		// drawText takes a baseline, so adding half the text height moves the baseline below
		// centre and the glyphs appear vertically centred.
		int y = (int) (top + yjustify + (textBounds.height() / 2));

		// draw the text over the map
		canvas.drawText(text, x, y, this.textPaint);

		// The default bounds are restored only after the text has been placed with the translated
		// ones.
		drawable.setBounds(dbounds);
		return true;
	}
}
