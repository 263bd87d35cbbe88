package map.overlay2;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.mapsforge.android.maps.TypedHolder;
import app.util.AppUtils;
import geo.GeoCoordinate;
import geo.PointD;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import map.overlay.MapOverlay;
import map.poi2.RegionBounds;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.Projection;

/**
 * Draw a set of map-located items on the map.
 * The items are kept in a list; drawing and touch handling can be limited to a minimum zoom level.
 */
public class ItemOverlay implements MapOverlay {

	public final int minZoom;
	public MarkerItem selectedItem;
	public boolean suppressToggle;

	// accessed synchronized from drawing and touch handling
	public List<MarkerItem> items = Collections.synchronizedList(new ArrayList<MarkerItem>());

	@Override
	public final synchronized void draw(RegionBounds bounds, byte zoomLevel, Canvas canvas) {
		if (isVisibleAtZoom(zoomLevel)) {
			double minX = AppUtils.longitudeToPixelX(bounds.minLon, zoomLevel);
			double minY = AppUtils.latitudeToPixelY(bounds.maxLat, zoomLevel);
			PointD mapOrigin = new PointD(minX, minY);

			synchronized (items) {
				int itemSize = items.size();
				for (int i = 0; i < itemSize; i++) {
					// The loop holds the list's own lock, so clearItems cannot empty it
					// mid-iteration.
					MarkerItem t = items.get(i);

					// the selected item is drawn as the selection
					if (selectedItem != null && selectedItem.equals(t))
						selectedItem.draw(zoomLevel, canvas, mapOrigin);
					else {
						// unselected items are unfixed unless toggling is suppressed
						if (!suppressToggle)
							t.geoItem.isFixed = false;
						t.draw(zoomLevel, canvas, mapOrigin);
					}
				}
			}
		}
	}

	@Override
	public final void release() {
		// Clearing the selection goes through setSelected, so subclasses that override it, such as
		// ZoomLimitedOverlay, decide what release does.
		setSelected(null);
	}

	@Override
	public final int getZIndex() {
		// Integer.MAX_VALUE - 1111, below the z index of the other overlays in this package.
		return 2147482536;
	}

	/**
	 * Marks the given item as selected; null clears the selection.
	 * Unless toggling is suppressed, the selected item's position is fixed.
	 */
	public void setSelected(MarkerItem selected) {
		selectedItem = selected;
		if (selected != null) {
			GeoCoordinate geoItem = selected.geoItem;
			if (geoItem != null && !suppressToggle)
				geoItem.isFixed = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, final MapView mapView) {
		if (items == null || items.isEmpty()) return false;

		// A negative minZoom disables this check. Otherwise touches are ignored while the map
		// position's d() is at or below minZoom.
		if (this.minZoom > -1)
			if (mapView.getMapViewPosition().d() <= this.minZoom)
				return false;

		// projection between geographic and screen coordinates
		final Projection projection = mapView.getProjection();

		double mapX = event.getX();
		double mapY = event.getY();
		Point p = new Point();
		synchronized (items) {
			int itemSize = items.size();
			for (int i = 0; i < itemSize; i++) {
				MarkerItem t = items.get(i);

				// transform the geographic coordinate into screen pixel coordinates
				p = ((TypedHolder) projection).geoToScreen(t.geoItem, p);
				if (p == null) continue;

				Drawable d = t.getDrawable(t.geoItem);
				if (d == null) continue;

				// check for collision...
				Rect b = d.getBounds();
				// The hit area is the drawable bounds plus 10 px on each side, with inclusive
				// edges.
				int border = 10;
				int x1 = p.x + b.left - border, x2 = p.x + b.right + border;
				int y1 = p.y + b.top - border, y2 = p.y + b.bottom + border;
				if (!(x2 < mapX || x1 > mapX || y2 < mapY || y1 > mapY)) {
					// Toggle rule: hitting a fixed item unfixes it and keeps searching, so an
					// overlapping item later in the list can be selected. Hitting an unfixed item
					// fixes and selects it. With suppressToggle set, any hit selects without
					// changing fixed state.
					if (!suppressToggle) {
						if (t.geoItem.isFixed) {
							t.geoItem.isFixed = false;
							continue;
						} else
							t.geoItem.isFixed = true;
					}
					setSelected(t);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onLongPress(MotionEvent event, MapView mapView) {
		// A long press is handled only when there is a selection, the list is non-empty and the
		// zoom rule matches onTouchEvent.
		if (selectedItem == null) return false;

		if (items == null || items.isEmpty()) return false;
		
		if (minZoom > -1)
			if (mapView.getMapViewPosition().d() <= minZoom)
				return false;

		return selectedItem.isSelectable();
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof MapOverlay) {
			int id = ((MapOverlay) o).getId();
			// Identity is overlayId alone, not the items.
			if (overlayId == id) return true;
		}
		return false;
	}

	public final void clearItems() {
		synchronized (items) {
			items.clear();
		}
	}

	/** Selects the item, as a touch on it does. */
	public final void selectItem(MarkerItem item) {
		setSelected(item);
	}

	public final void setItems(List aList) {
		synchronized (items) {
			// The previous list, unless passed in again, is emptied before being replaced, so
			// anyone still holding it sees it empty.
			if (aList != items)
				items.clear();
			// aList is stored as given, and later draw and touch calls lock on it.
			this.items = aList;
		}
	}

	public final List getItems() {
		synchronized (items) {
			return items;
		}
	}

	public final int overlayId;

	@Override
	public final int getId() {
		return overlayId;
	}

	@Override
	public final int hashCode() {
		return getId();
	}

	public boolean isVisibleAtZoom(byte zoomLevel) {
		// A negative minZoom means always visible. Otherwise the overlay is visible strictly above
		// minZoom: with minZoom 12, drawing starts at 13.
		return minZoom > -1 ? zoomLevel > minZoom : true;
	}

	/**
	 * Create a new Item overlay
	 * @param minimumZoom minimum possible zoom level for overlay drawing
	 */
	public ItemOverlay(int minimumZoom, int id) {
		this.suppressToggle = true;
		this.minZoom = minimumZoom;
		this.suppressToggle = false;
		this.overlayId = id;
	}
}
