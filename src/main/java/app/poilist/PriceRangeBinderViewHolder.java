/*
 * A price-range row that also owns a PicturePoiViewHolder for photoView. It binds that holder
 * after the price-range binding, so a picture is loaded for every bound place.
 */
package app.poilist;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import app.poi2.PriceFormatter;
import app.guide2.GuideBrowserFragment;

public final class PriceRangeBinderViewHolder extends PriceRangePoiViewHolder {
	public PriceRangeBinderViewHolder(PriceFormatter priceRangeHelper, boolean priceEnabled, int poiView, int photoView, GuideBrowserFragment host, View view) {
		super(poiView, priceEnabled, priceRangeHelper, host, view);

		// Set after super returns, so the base constructor runs with binder still null.
		this.binder = new PicturePoiViewHolder(priceEnabled, false, photoView, view);
	}

	@Override
	public final void onLocationCursorResult(boolean featured, Location location, Cursor cursor) {
		super.onLocationCursorResult(featured, location, cursor);
		binder.bindCursor(cursor);
	}
}
