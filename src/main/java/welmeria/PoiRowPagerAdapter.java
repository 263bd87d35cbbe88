/*
 * Builds a new PoiRowFragment for each page and passes it the page's POI and its one-based order
 * in the arguments, which the fragment reads in onCreate.
 */
package welmeria;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import ui.listadapter.FragmentListAdapter;
import app.poi2.PointOfInterest2;

public final class PoiRowPagerAdapter
	extends FragmentListAdapter{
	public PoiRowPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle){
		super(fragmentManager, lifecycle);
	}

	@Override
	public final Fragment createFragment(int position){
		PointOfInterest2 item = (PointOfInterest2)getItem(position);
		PoiRowFragment poiItemFragment = new PoiRowFragment();

		Bundle args = new Bundle();
		args.putParcelable("poi", item);
		// Page 0 gets order 1, and the fragment turns that back into position 0.
		args.putInt("order", position + 1);

		poiItemFragment.setArguments(args);
		return poiItemFragment;
	}
}
