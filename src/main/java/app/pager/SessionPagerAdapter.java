/*
 * Supplies the pages of a ViewPager2 for one search session, with a page count fixed at 1. Each
 * created page gets the session id in its arguments, under a key that depends on the fragment
 * type. When poiMode is true, or for position 1, the page is the street search fragment; otherwise
 * it is the POI search fragment.
 */
package app.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.poi.search.PoiSearchFragment;

import ui.streetsearch.StreetSearchFragment;

public final class SessionPagerAdapter extends FragmentStateAdapter {
    public final boolean poiMode;
    public final String sessionId;
    public final int itemCount;

    public SessionPagerAdapter(String sessionId, boolean poiMode, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.sessionId = sessionId;
        this.itemCount = 1;
        this.poiMode = poiMode;
    }

    @Override
    public Fragment createFragment(int i) {
        String sessionId = this.sessionId;
        Fragment fragment;
        Bundle bundle;
        // Example: poiMode false at position 0 gives PoiSearchFragment, while poiMode true gives
        // StreetSearchFragment at every position. Each call builds a new fragment and a new
        // Bundle.
        if (i == 1 || poiMode) {
            fragment = new StreetSearchFragment();
            bundle = new Bundle();
            // The street page gets the session id under "msg", and the POI page gets it under its
            // own key below.
            bundle.putString("msg", sessionId);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            fragment = new PoiSearchFragment();
            bundle = new Bundle();
            bundle.putString("facebook-session", sessionId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
