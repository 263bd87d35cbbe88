/*
 * Draws itinerary markers on the map by rendering the marker_itinerary_big_layout view into
 * bitmaps. The constructor renders one icon in the unselected color, and MarkerIconRenderer with
 * kind 1 returns it for every POI. addMarker renders a colored, labeled icon per itinerary id,
 * caches it, and places it with the balloon overlay for the given id. destroy clears the cache and
 * the shared icon.
 */
package app.map4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import app.map2.ItineraryMapFragment;
import app.util3.AppUtils;
import com.globus.avalon.guides.R;
import com.velbevik.osm.views.MarkerItineraryVector;
import map.overlay.DrawableItem;
import map.overlay.OverlayItem;
import map.overlay2.ItemOverlay;
import map.poi2.AirportPoi;
import v1.ColorUtils;

public final class ItineraryLayer extends BaseLayer {
	/**
	 * Maps an itinerary id to its rendered icon; the color and label of the first call for an id
	 * stay, and later calls with another color reuse the cached icon.
	 */
	public final SparseArray iconCache;
	public BitmapDrawable itineraryIcon;

	public ItineraryLayer(final ItineraryMapFragment svc, final Context msgHandler) {
		super(svc, msgHandler);
		iconCache = new SparseArray();
		final View markerView = LayoutInflater.from(getContext()).inflate(R.layout.marker_itinerary_big_layout, null);
		AppUtils.ensureLayoutParams(markerView);
		((MarkerItineraryVector) markerView.findViewById(R.id.markerVector1)).setSubjectMarker(
				ColorUtils.getColor(msgHandler, R.color.gh_subject_un_selected_center));
		// Before measure() the measured sizes are 0, so both specs are 0, which means UNSPECIFIED,
		// and the view takes its natural size.
		markerView.measure(View.MeasureSpec.getSize(markerView.getMeasuredWidth()),
				View.MeasureSpec.getSize(markerView.getMeasuredHeight()));
		markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
		// The drawing cache must be on to read the rendered view as a bitmap; it is turned off
		// again once the bitmap is made.
		markerView.setDrawingCacheEnabled(true);
		final BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createBitmap(markerView.getDrawingCache()));
		markerView.setDrawingCacheEnabled(false);
		DrawableItem.centerDrawable(icon);
		itineraryIcon = icon;
	}

	@Override
	public final void destroy() {
		super.destroy();
		iconCache.clear();
		itineraryIcon = null;
	}

	@Override
	public final OverlayItem createOverlayItem(final AirportPoi poi) {
		return new MarkerIconRenderer(this, poi, 1);
	}

	@Override
	public final ItemOverlay createOverlayLayer() {
		return new ItemOverlay(17, 6);
	}

	public final void addMarker(final Location location, final String balloonId, final int itineraryId, final int color,
			final String label, final boolean fitToPosition) {
		// The balloon for balloonId receives the icon and location.
		final MarkerLabel balloon = getBalloonOverlay(balloonId);
		final Drawable drawable;

		// indexOfKey returns a negative value for a missing key, so this branch is the cache hit.
		if (iconCache.indexOfKey(itineraryId) > -1) {
			drawable = (Drawable) iconCache.get(itineraryId);
		} else {
			final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.marker_itinerary_big_layout, null);
			AppUtils.ensureLayoutParams(contentView);
			((MarkerItineraryVector) contentView.findViewById(R.id.markerVector1)).applyMarker(color, label);
			contentView.measure(View.MeasureSpec.getSize(contentView.getMeasuredWidth()),
					View.MeasureSpec.getSize(contentView.getMeasuredHeight()));
			contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
			contentView.setDrawingCacheEnabled(true);
			final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
					Bitmap.createBitmap(contentView.getDrawingCache()));
			contentView.setDrawingCacheEnabled(false);
			final int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
			final int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
			// Centers the icon on the location point: a 40x60 bitmap gets bounds (-20, -30, 20,
			// 30); an odd width of 41 also gives -20 to 20.
			bitmapDrawable.setBounds(intrinsicWidth / -2, intrinsicHeight / -2, intrinsicWidth / 2, intrinsicHeight / 2);
			iconCache.put(itineraryId, bitmapDrawable);
			drawable = bitmapDrawable;
		}

		// With fitToPosition the balloon refreshes the host's overlay controller.
		balloon.setPosition(location, drawable, fitToPosition);
	}
}
