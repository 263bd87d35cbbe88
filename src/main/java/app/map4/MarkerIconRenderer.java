/*
 * Supplies the icon, text and tap behavior of one POI marker for the layer that creates it. kind
 * picks the icon: 0 asks a MarkerLayer for the POI's icon, or a per-group cached drawable when the
 * POI is not visible, and any other kind returns the shared icon of an ItineraryLayer. The tap and
 * selection hooks report to the host layer's balloonEventHandler and then return true.
 */
package app.map4;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import app.poi2.PointOfInterest;
import com.globus.avalon.guides.R;
import geo.GeoCoordinate;
import map.overlay2.LabeledMarker;
import map.poi2.AirportPoi;

public final class MarkerIconRenderer extends LabeledMarker {
	public final int kind;

	public final BaseLayer layer;

	public final BaseLayer hostLayer;

	public MarkerIconRenderer(final BaseLayer owner, final AirportPoi location, final int kind) {
		super(location);
		this.kind = kind;
		this.layer = owner;
		this.hostLayer = owner;
	}

	@Override
	public final Drawable getDrawable(final GeoCoordinate data) {
		// kind must match the owner's type, since each branch casts the layer: MarkerLayer passes
		// 0 and ItineraryLayer passes 1.
		switch (kind) {
		case 0:
			final PointOfInterest labeled = (AirportPoi) data;
			final MarkerLayer markerOwner = (MarkerLayer) this.layer;
			final Drawable drawable;

			if (labeled.visible) {
				drawable = markerOwner.getIcon(labeled.symbol, labeled.groupId, labeled.capacity, true);
			} else {
				final int groupId = labeled.groupId;
				final SparseArray cache = markerOwner.drawableCache;
				// A hidden POI's drawable is built on first use for its group and reused for every
				// later POI of that group.
				Drawable cached = (Drawable) cache.get(groupId);
				if (cached == null) {
					final BitmapDrawable created = com.bumptech.glide.d_2.r(markerOwner.getContext());
					cache.put(groupId, created);
					cached = created;
				}
				drawable = cached;
			}

			return drawable;
		default:
			final AirportPoi update = (AirportPoi) data;
			return ((ItineraryLayer) layer).itineraryIcon;
		}
	}

	@Override
	public final boolean isTapEnabled() {

		// Besides returning true, this tells the listener to dismiss when the marker holds a POI.
		final MarkerListener listener = hostLayer.balloonEventHandler;
		if (listener != null) {
			if (geoItem != null) {
				listener.onDismiss();
			}
		}

		return true;
	}

	@Override
	public final boolean isSelectable() {

		final MarkerListener listener = hostLayer.balloonEventHandler;
		if (listener != null) {
			if (geoItem != null) {
				final AirportPoi poi = (AirportPoi) geoItem;
				// The listener gets this marker, its POI and the marker that the host layer's
				// createMarker builds for it.
				listener.onItemSelected(this, poi, hostLayer.createMarker(poi));
			}
		}

		return true;
	}

	@Override
	public final String getText() {

		// Without a POI the text is empty.
		if (geoItem != null) {
			final StringBuilder builder = new StringBuilder();
			return android.support.v4.media.a_2.l(((AirportPoi) geoItem).poiName, "", builder);
		}
		return "";
	}

	@Override
	public final float getTextSize() {
		// Uses the same dimension as the text paint in MarkerLabel.
		return hostLayer.getContext().getResources().getDimension(R.dimen.view_marker_text_size_number);
	}
}
