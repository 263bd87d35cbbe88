package com.velbevik.view.travel.trip.fragment;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/** Binding of trip_fragment: the trip-list pager and its tabs. */
public final class TripFragmentBinding {
    public final ConstraintLayout root;
    public final ViewPager2 pager;
    public final TabLayout tabLayout;

    public TripFragmentBinding(ConstraintLayout root, ViewPager2 pager, TabLayout tabLayout) {
        this.root = root;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }
}
