/*
 * Supplies ViewPager2 pages from an AsyncListDiffer whose list holds Integer keys, and each key is
 * both the page's stable item id and the selector of which fragment to build. The current list
 * drives getItemCount, getItemId and containsItem, so after a diff the pager can tell which
 * existing pages are still present. Keys 141, 140 and 142 map to three fragments created with
 * EXECUTE_FETCH_OPERATION set to false, and any other key gives a placeholder fragment.
 */
package adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.list.MultiTypeDiffCallback;
import app.trips.TripPlaceholderFragment;
import app.util3.AppUtils;

import tripsearch.SearchFragment2;

import tabs.PrimaryPageFragment;
import app.trips.SecondaryTripListFragment;

/**
 *클래스명 : ScreenPagerAdapter.java
 */

public final class ScreenPagerAdapter extends FragmentStateAdapter {

    public final AsyncListDiffer differ = new AsyncListDiffer(this, new MultiTypeDiffCallback(3));

    public ScreenPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public boolean containsItem(long itemId) {
        // The long id is narrowed to int so it can match the boxed Integer elements, because a
        // Long would never equal an Integer in contains.
        return differ.getCurrentList().contains((int) itemId);
    }

    @Override
    public Fragment createFragment(int position) {
        Integer titleResId = (Integer) AppUtils.getListItemOrNull(position, differ.getCurrentList());
        // The comparisons unbox the Integer, so the value read for this position must be non-null.
        if(141 == titleResId){
            Fragment fragment = new PrimaryPageFragment();
            Bundle args = new Bundle();
            args.putBoolean("EXECUTE_FETCH_OPERATION", false);
            fragment.setArguments(args);
            return fragment;
        }else
        if (140 == titleResId) {
            Fragment fragment = new SecondaryTripListFragment();
            Bundle args = new Bundle();
            args.putBoolean("EXECUTE_FETCH_OPERATION", false);
            fragment.setArguments(args);
            return fragment;
        } else if (142 == titleResId) {
            Fragment fragment = new SearchFragment2();
            Bundle args = new Bundle();
            args.putBoolean("EXECUTE_FETCH_OPERATION", false);
            fragment.setArguments(args);
            return fragment;
        } else {
            return new TripPlaceholderFragment();
        }
    }

    @Override
    public int getItemCount() {
        return AppUtils.sizeOrZero(differ.getCurrentList());
    }

    @Override
    public long getItemId(int position) {
        // Returns the key itself widened to long, which is what containsItem narrows back. For
        // example, key 140 gives id 140 and containsItem(140) finds it.
        return (Integer) AppUtils.getListItemOrNull(position, differ.getCurrentList());
    }
}
