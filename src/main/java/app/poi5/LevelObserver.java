/*
 * Observer that PoiListFragment creates twice. Kind 0 takes LevelEvent values: it records the
 * level and scrolls the list to that level's first row, caching row positions per level in the
 * fragment's levelCache. Any other kind takes ItemState values: it drops the cache and reloads the
 * list when the state kind is 2.
 */
package app.poi5;

import androidx.lifecycle.Observer;

import app.cursor.PlaceItem;
import app.support.TripHelper;
import level.LevelEvent;
import state.ItemState;

public final class LevelObserver implements Observer {

	public final int kind;
	public final PoiListFragment target;

	public LevelObserver(final PoiListFragment target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onChanged(final Object arg) {
		switch (this.kind) {
			case 0:
				LevelEvent data = (LevelEvent) arg;
				PoiListFragment tabObj = (PoiListFragment) this.target;
				if (!(TripHelper.isFragmentUnavailable(tabObj) || data == null)) {
					int levelNum = data.level;
					tabObj.currentLevel = levelNum;
					// The level is always stored, but scrolling needs the list, cache and adapter
					// to exist and a level of at least 1.
					if (tabObj.listView != null && !TripHelper.isFragmentUnavailable(tabObj) && tabObj.levelCache != null && tabObj.airportAdapter != null && levelNum >= 1) {
						try {
							// -500 marks a level that is not cached, so a first request for level
							// 3 falls through to the scan below.
							int indexInt = tabObj.levelCache.get(levelNum, -500);
							if (indexInt == -500) {
								// Fill the cache while searching for the row of the requested level
								for (Object row : tabObj.airportAdapter.differ.getCurrentList()) {
									PlaceItem item = (PlaceItem) row;
									int levelInt = item.rowId;
									int scrollPos = item.position;
									// Only the first row seen for each level is stored, so the
									// scan caches the first position of every level it passes and
									// stops at the requested one. If no row matches, nothing
									// scrolls.
									if (tabObj.levelCache.get(levelInt, -500) == -500) {
										tabObj.levelCache.put(levelInt, scrollPos);
									}
									if (levelNum == levelInt) {
										tabObj.listView.scrollToPosition(scrollPos);
										return;
									}
								}
								return;
							}
							tabObj.listView.scrollToPosition(indexInt);
							return;
						} catch (Exception unused) {
							return;
						}
					} else {
						return;
					}
				} else {
					return;
				}
			default:
				ItemState info = (ItemState) arg;
				PoiListFragment fragment2 = (PoiListFragment) this.target;
				if (!(TripHelper.isFragmentUnavailable(fragment2) || info == null)) {
					if (info.kind == 2) {
						if (fragment2.levelCache != null) {
							// Cached positions belong to the old rows, so the cache is emptied
							// before the reload.
							fragment2.levelCache.clear();
						}
						fragment2.reloadList();
						return;
					}
					return;
				}
		}
	}
}
