/*
 * Row-click consumer for the airport adapter. It stores the tapped row's rowId as the fragment's
 * current level and posts an ItemState of kind 1 to the activity-scoped ReviewViewModelProvider,
 * with that id as count and marked selected. refreshObserver reloads only for kind 2.
 */
package app.poi5;

import app.cursor.PlaceItem;
import app.viewmodel14.ReviewViewModelProvider;
import state.ItemState;
import ui.listadapter.Consumer2;

public final class SelectionListener implements Consumer2 {

	public final PoiListFragment target;

	public SelectionListener(final PoiListFragment target) {
		this.target = target;
	}

	@Override
	public final void accept(final Object obj) {
		final PlaceItem placeItem = (PlaceItem) obj;
		final int rowId = placeItem.rowId;
		final PoiListFragment tabObj = this.target;
		tabObj.currentLevel = rowId;
		final ReviewViewModelProvider provider = ReviewViewModelProvider.getInstance( tabObj.getActivity() );
		final int id = placeItem.rowId;
		final ItemState info = new ItemState(1);
		info.count = id;
		info.selected = true;
		provider.postValue(info);
	}
}
