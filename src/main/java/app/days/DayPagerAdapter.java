/*
 * Pages a ViewPager2 through a diffed list of Integer day numbers, creating one
 * ItineraryDayFragment per day with the number passed as its "dayNumber" argument.
 */
package app.days;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.list.MultiTypeDiffCallback;
import app.util3.AppUtils;

import itinerary.day.ItineraryDayFragment;

public class DayPagerAdapter extends FragmentStateAdapter {
	public final AsyncListDiffer dayList;

	public DayPagerAdapter(FragmentManager Manager, Lifecycle lifecycle) {
		super(Manager, lifecycle);
		MultiTypeDiffCallback callback = new MultiTypeDiffCallback(7);
		dayList = new AsyncListDiffer(this, callback);
	}
	
	@Override
	public final boolean containsItem(long n) {
		// FragmentStateAdapter checks ids from getItemId here, and those ids are day numbers, so
		// the long is narrowed to int and boxed to match the list's Integer entries.
		return dayList.getCurrentList().contains((int) n);
	}
	
	@Override
	public Fragment createFragment(int position) {
		int dayNumber = (Integer) dayList.getCurrentList().get(position);
		Fragment fragment = new ItineraryDayFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("dayNumber", dayNumber);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public final int getItemCount() { return AppUtils.sizeOrZero(dayList.getCurrentList()); }
	
	@Override
	public final long getItemId(int position) {
		// Example: list [3, 5] gives id 5 at position 1, and a null lookup yields id -1.
		Integer item = (Integer) AppUtils.getListItemOrNull(position, dayList.getCurrentList());
		Integer fallback = -1;
		return (item == null ? fallback : item).intValue();
	}
}
