/*
 * A detailed place row that always reports having a favourite, and that binds a ToggleState built
 * from toggleView after the detailed binding.
 */
package app.poilist;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import app.guide2.GuideBrowserFragment;
import app.playback.ToggleState;

public final class FavoritePoiViewHolder extends DetailedPoiViewHolder {

	public final ToggleState cursorBinder;

	public FavoritePoiViewHolder(int listSpan, int poiView, boolean useMetric, boolean showCity, boolean useStoredDistance, int toggleView, GuideBrowserFragment host, View view) {
		super(listSpan, poiView, useMetric, showCity, useStoredDistance, false, host, view);

		this.cursorBinder = new ToggleState(false, false, toggleView, view);
	}

	@Override
	public final void onLocationCursorResult(boolean featured, Location location, Cursor cursor) {
		super.onLocationCursorResult(featured, location, cursor);
		// cursorBinder is separate from the inherited binder field, so the base class item click
		// never reads its state.
		cursorBinder.bindCursor(cursor);
	}

	@Override
	public final boolean hasFavorite() {
		return true;
	}
}
