package map.overlay2;

import android.graphics.Canvas;

import app.parcel.TaggedHolder;
import geo.PointD;

import java.util.ArrayList;

import map.overlay.OverlayItem;

/**
 * Provide an overlay item that draws the contents of a list.
 */
public final class OverlayListDrawer implements OverlayItem {

	public final TaggedHolder overlayList;

	/** Wraps the given list for drawing. */
	public OverlayListDrawer(ArrayList contents) {
		overlayList = new TaggedHolder(contents);
	}

	@Override
	public final synchronized boolean draw(byte zoomLevel, Canvas canvas, PointD mapOrigin) {
		if (overlayList == null) return false;
		// Returns true whether or not anything in the list was visible.
		overlayList.drawRoute(zoomLevel, canvas, mapOrigin);
		return true;
	}

}
