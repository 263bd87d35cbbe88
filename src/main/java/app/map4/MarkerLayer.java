/*
 * Map layer for POI markers: its overlay items are MarkerIconRenderer with kind 0, its gate items
 * GateMarkerItem with kind 2, and its selection markers ModalOverlayItem with kind 0. It owns the
 * per-group drawables MarkerIconRenderer caches for hidden POIs, and destroy clears both caches.
 */
package app.map4;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import app.dispatch7.MapsforgeBrowserFragment;
import map.overlay.OverlayItem;
import map.poi2.AirportPoi;

public final class MarkerLayer extends BaseLayer {
	/**
	 * Keyed by POI group id; filled by MarkerIconRenderer.
	 */
	public final SparseArray drawableCache;
	public SparseArray labelCache;

	public MarkerLayer(final MapsforgeBrowserFragment svc, final FragmentActivity msgHandler) {
		super(svc, msgHandler);
		drawableCache = new SparseArray();
		labelCache = new SparseArray();
	}

	@Override
	public final void destroy() {
		super.destroy();
		drawableCache.clear();

		if (labelCache != null) {
			labelCache.clear();
		}

		// labelCache is null after destroy.
		labelCache = null;
	}

	@Override
	public final GateItem createItemOverlay(final AirportPoi poi) {
		return new GateMarkerItem(this, poi, 2);
	}

	@Override
	public final ModalOverlayItem createMarker(final AirportPoi gate) {
		return new ModalOverlayItem(this, gate, 0);
	}

	@Override
	public final OverlayItem createOverlayItem(final AirportPoi poi) {
		return new MarkerIconRenderer(this, poi, 0);
	}
}
