/*
 * One Observer whose kind selects its target and reaction. Kind 0 fills a MoreListViewHolder's
 * adapter, kind 1 acts on a search pick in MoreSearchPoiListActivity, kind 2 resubmits trips to a
 * TripListFragment, and any other kind does the same for a SecondaryTripListFragment. The target
 * is cast on every change, so it must match the kind given at construction.
 */
package app.search2;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.velbevik.view.more.search.MoreSearchPoiListActivity;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.search.SKSearchResult;

import app.travel.model.MapMode;
import app.trip.model.ItemListKey;
import app.notifications.MessageListAdapter;
import app.search.item.SearchItem;
import app.feedback.PoiDialogFragment;
import app.prefs.UserPrefs;
import app.navigation2.AppUtils;
import app.support.TripHelper;
import app.trips.SecondaryTripListFragment;
import app.trips.TripListFragment;
import app.util3.DeferredTask;
import ui.listadapter.BaseListAdapter;
import app.books.BookStatus;

public final class SearchResultObserver implements Observer {
	
	public final Object target;
	public final int kind;
	
	public SearchResultObserver(Object delegate, int kind) {
		this.kind = kind;
		this.target = delegate;
	}


	@Override
	public final void onChanged(Object object) {
		switch (kind) {
			case 0:
				MoreListViewHolder moreListViewHolder = (MoreListViewHolder) target;
				ItemListKey itemList = (ItemListKey) object;
				MessageListAdapter adapter = moreListViewHolder.adapter;
				if (adapter != null) {
					adapter.extra2 = itemList.header;
					adapter.submitList(itemList.entries, null);
				}
				return;
			case 1:
				MoreSearchPoiListActivity activity = (MoreSearchPoiListActivity) target;
				SearchItem searchItem = (SearchItem) object;
				int mode = MoreSearchPoiListActivity.DEFAULT_MODE;
				if (searchItem != null) {
					// Index 1 opens the POI dialog from the item's stored fields, passing -500.0
					// for both coordinates and -1 for the other numeric slots. Any other index is
					// handled as a map search result.
					if (searchItem.index == 1) {
						int DbID = searchItem.rank;
						int Type = searchItem.priority;
						int distance = searchItem.distance;
						String Name = searchItem.address;
						boolean returned = searchItem.selected;
						String Address = searchItem.label;
						FragmentManager fragmentManager = activity.getSupportFragmentManager();
						PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(9100, DbID, -1, -1, -1, -1, returned, Type, -500.0, -500.0, distance, Address, null, Name, -1, -1, -1, -1, true, false, false), fragmentManager);
					} else {
						SKSearchResult searchResult = searchItem.searchResult;
						String name1 = searchItem.address;
						SKCoordinate coordinate = searchResult.i;
						// Without a coordinate, the UserPrefs start position and the result's a
						// field are left as they were.
						if (coordinate != null) {
							searchResult.a = 12111111L;
							// Coordinates are narrowed to float before being saved.
							UserPrefs.setStartLat((float) coordinate.b, activity.getApplicationContext());
							UserPrefs.setStartLon((float) coordinate.a, activity.getApplicationContext());
						}
						// The long a field is cast to int. When the coordinate branch ran, it
						// holds 12111111, which fits.
						activity.updateSearchState(name1, (int) searchResult.a, true, false);
						AppUtils.openMapForMode(MapMode.STREETS, true, activity);
					}

				}
				return;
			case 2:
				TripListFragment Fragment = (TripListFragment) target;
				BookStatus bookStatus = (BookStatus) object;
				// A fragment that is unavailable or lacks its recycler view skips the update, and
				// so does a null adapter or BookStatus.
				if (TripHelper.isFragmentUnavailable(Fragment) || Fragment.recyclerView == null) return;
				
				BaseListAdapter adapter1 = Fragment.adapter;
				if (adapter1 != null && bookStatus != null) {
					adapter1.submitList(bookStatus.trips, new DeferredTask(Fragment, 9));
				}
				return;
			default:
				// Mirrors kind 2 for SecondaryTripListFragment, with the same early returns.
				SecondaryTripListFragment listFragment = (SecondaryTripListFragment) target;
				BookStatus bookStatus1 = (BookStatus) object;
				if (TripHelper.isFragmentUnavailable(listFragment) || listFragment.recyclerView == null) return;
				
				BaseListAdapter adapter2 = listFragment.adapter;
				if (adapter2 != null && bookStatus1 != null) {
					adapter2.submitList(bookStatus1.trips, new DeferredTask(listFragment, 9));
				}
				
				return;
		}
	}
}
