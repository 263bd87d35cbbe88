/*
 * A place row that adds a price-range label after the base binding, formatted through the
 * PriceFormatter given at construction. Its tagged state follows priceEnabled, which the base
 * class uses to style the favourite overlay.
 */
package app.poilist;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import app.poi2.PriceFormatter;
import app.guide2.GuideBrowserFragment;

import accessibility.AccessibilityActionArgs;
import com.globus.avalon.guides.R;

public class PriceRangePoiViewHolder extends PoiViewHolder {

	public final boolean priceEnabled;

	public final TextView priceRangeView;
	public final PriceFormatter priceRangeHelper;

	@Override
	public final boolean isTagged() {
		// This field is still false while the base constructor runs, so the overlay background set
		// there uses the untagged colour.
		return priceEnabled;
	}

	public PriceRangePoiViewHolder(int poiView, boolean priceEnabled, PriceFormatter priceRangeHelper, GuideBrowserFragment host, View view) {
		super(poiView, host, view);

		this.priceRangeHelper = priceRangeHelper;
		this.priceEnabled = priceEnabled;
		this.priceRangeView = view.findViewById(R.id.priceRangeIV);
	}

	@Override
	public void onLocationCursorResult(boolean featured, Location location, Cursor cursor) {
		super.onLocationCursorResult(featured, location, cursor);

		AccessibilityActionArgs.bindPriceRange(cursor, this.priceRangeView, this.priceRangeHelper);
	}
}
