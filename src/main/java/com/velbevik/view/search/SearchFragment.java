/*
 * Hosts search results in a ViewPager2 whose SessionPagerAdapter is built from the navigation
 * host's search query and a kid-mode flag read from the fragment arguments. isKidMode is set in
 * onCreate, which the fragment lifecycle runs before onViewCreated reads it. View setup also hides
 * the selector, wraps the two toggle buttons in a VttTrackHelper, fetches a StoreProvider through
 * TripHelper with the hosting activity, and attaches a LiveDataObserver on this fragment through
 * GuideFragment. onDestroy clears the references kept for the view.
 */
package com.velbevik.view.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.guide.task.LiveDataObserver;

import app.navigation.GuideFragment;

import com.globus.avalon.guides.R;

import app.pager.SessionPagerAdapter;

import app.misc.VttTrackHelper;

import fragments.BaseFragment;

import app.store.StoreProvider;

import app.support.TripHelper;

public class SearchFragment extends BaseFragment {

    public String searchQuery;
    public VttTrackHelper tabToggles;
    public ViewPager2 viewPager;
    public StoreProvider searchService;
    public boolean isKidMode;

    public SearchFragment() {
        new PageSelectedCallback(this, 4);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Null arguments or a missing K_I_D_M_2 key both leave kid mode off.
        isKidMode = args != null ? args.getBoolean("K_I_D_M_2", false) : false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        searchQuery = null;
        tabToggles = null;
        viewPager = null;
        searchService = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getContext();
        applyMarginsToIds(R.id.searchViewPager);

        view.findViewById(R.id.selector).setVisibility(View.GONE);

        // Read from the navigation host on each view creation, so a recreated view picks up the
        // host's current query.
        searchQuery = getNavigationHost().getSearchQuery();

        ToggleButton tabBtn1 = view.findViewById(R.id.firstTB);
        ToggleButton tabBtn2 = view.findViewById(R.id.secondTB);

        tabToggles = new VttTrackHelper(tabBtn1, tabBtn2);

        viewPager = view.findViewById(R.id.searchViewPager);
        // The adapter receives these values as they are now; reassigning searchQuery or isKidMode
        // later does not reach it.
        String query = searchQuery;
        boolean kidMode = isKidMode;
        if (!kidMode) {
            getContext();
        }
        // Passes this fragment's own child manager and lifecycle, not the activity's, to the
        // adapter.
        FragmentManager fm = getChildFragmentManager();
        Lifecycle lifecycle = getLifecycle();
        SessionPagerAdapter adapter = new SessionPagerAdapter(query, kidMode, fm, lifecycle);
        viewPager.setAdapter(adapter);

        searchService = (StoreProvider)
                TripHelper.getViewModelForActivity(StoreProvider.class, getActivity());

        GuideFragment.attachViewModel(new LiveDataObserver(this, 13), getActivity());
    }
}
