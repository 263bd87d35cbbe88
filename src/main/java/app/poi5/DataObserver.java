/*
 * Observer that PoiListFragment creates twice, with kind choosing the payload: kind 0 submits an
 * ItemList's rows to the airport adapter, and any other kind copies a ServiceBinding's settings
 * and service into the fragment's poi and regionBounds. Both branches do nothing while the
 * fragment is unavailable.
 */
package app.poi5;

import androidx.lifecycle.Observer;

import app.cursor.ItemList;
import app.pdf.util.ServiceBinding;
import app.support.TripHelper;

public final class DataObserver implements Observer {

	public final int kind;
	public final PoiListFragment target;

	public DataObserver(final PoiListFragment target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onChanged(final Object arg) {
		switch (this.kind) {
			case 0:
				ItemList placeItemCursor = (ItemList) arg;
				PoiListFragment tabObj = (PoiListFragment) this.target;
				if (!TripHelper.isFragmentUnavailable(tabObj)) {
					tabObj.airportAdapter.submitList(placeItemCursor.items, null);
					return;
				}
				return;
			default:
				ServiceBinding data = (ServiceBinding) arg;
				PoiListFragment fragment2 = (PoiListFragment) this.target;
				// A null binding is ignored, so poi and regionBounds keep their earlier values.
				if (!(TripHelper.isFragmentUnavailable(fragment2) || data == null)) {
					fragment2.poi = data.settings;
					fragment2.regionBounds = data.service;
					return;
				}
		}
	}
}
