/*
 * Plugs a NearbyListFragment into the base guide-browser list activity as its content; every other
 * behavior comes unchanged from the base class.
 */
package com.velbevik.view.browse.list.near_accommodation;

import androidx.fragment.app.Fragment;

import app.browse.NearbyListFragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

public class GuideBrowserNearAccommodationListActivity extends BaseGuideBrowserListActivity {
    @Override
    public final Fragment createFragment() {
        return new NearbyListFragment();
    }
}
