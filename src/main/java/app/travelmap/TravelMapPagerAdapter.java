/*
 * Supplies the travel map pager with one TravelMapRowFragment per PlaceItem, handing over the item
 * as a parcelable together with its place in the list.
 */
package app.travelmap;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.poi2.PlaceItem;

import ui.listadapter.FragmentListAdapter;

public final class TravelMapPagerAdapter extends FragmentListAdapter {

	public TravelMapPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
		super(fragmentManager, lifecycle);
	}
	
	@Override
	public Fragment createFragment(int position) {
		final PlaceItem markerItem = (PlaceItem) getItem(position);
		Fragment fragment = new TravelMapRowFragment();
        Bundle args = new Bundle();
        args.putParcelable("markerDataInfo", markerItem);
        // Numbering starts at 1: position 0 gets order 1.
        args.putInt("order", position + 1);
        fragment.setArguments(args);
        return fragment;
	}
	
}
