package com.velbevik.view.browse.list.near_accommodation;

import androidx.fragment.app.m0_2;

import app.browse.NearbyListFragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

/**
 * Browse list activity that differs from the base only in showing the nearby-list fragment.
 */
public class GuideBrowserNearAccommodationListActivity extends BaseGuideBrowserListActivity {
    @Override
    public final m0_2 createFragment() {
        return new NearbyListFragment();
    }
}
