/*
 * Pager adapter that builds a new CouponPoiFragment for each page and passes it the VisitItem at
 * that position as arguments.
 */
package ui.pager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.guide.poi.CouponPoiFragment;
import app.visit.VisitItem;

import itinerary.DayPlanPagerAdapter;

public final class TabPagerAdapter extends DayPlanPagerAdapter {

    public TabPagerAdapter(
            int size,
            boolean isRtl,
            @NonNull FragmentManager fragmentManager,
            @NonNull Lifecycle lifecycle) {
        super(size, isRtl, fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        VisitItem item = (VisitItem) getItem(position);
        Fragment tabFragment = new CouponPoiFragment();
        Bundle args = new Bundle();
        // For example, an item with rowId 12 and position 3 yields the arguments num=12 and
        // KEY_VIEW_ID=3.
        args.putInt("num", item.rowId);
        args.putInt("KEY_VIEW_ID", item.position);
        tabFragment.setArguments(args);
        return tabFragment;
    }
}
