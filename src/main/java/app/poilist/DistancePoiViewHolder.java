/*
 * A detailed place row that binds its extra binder after the full detailed binding. Its tagged
 * state follows favoriteHidden instead of the base class type check.
 */
package app.poilist;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import app.guide2.GuideBrowserFragment;

public final class DistancePoiViewHolder extends DetailedPoiViewHolder {

	@Override
	public final void onLocationCursorResult(boolean featured, Location location, Cursor cursor) {
		super.onLocationCursorResult(featured, location, cursor);
		// This class never assigns binder, so whoever creates the holder must set it before the
		// first bind.
		binder.bindCursor(cursor);
	}


	@Override
	public final boolean isTagged() {
		return favoriteHidden;
	}

	public DistancePoiViewHolder(int listSpan, int poiView, boolean useMetric, boolean showCity, boolean useStoredDistance, boolean favoriteHidden, GuideBrowserFragment host, View view) {
		super(listSpan, poiView, useMetric, showCity, useStoredDistance, favoriteHidden, host, view);
	}
}
