/*
 * Shows the geofence list by hosting a GuideBrowserFragment, which the base activity adds only on
 * a fresh start, and logs the view as "Browse-geofence".
 */
package com.velbevik.view.browse.list.geofence;

import androidx.fragment.app.Fragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import app.guide.browse.GuideBrowserFragment;

/**
 * The guide list screen for the geofences. 
 */
public class GuideBrowserGeofenceListActivity extends BaseGuideBrowserListActivity {

	@Override
	public final String getBrowseTag() {
		return "Browse-geofence";
	}

	@Override
	public final Fragment createFragment() {
		return new GuideBrowserFragment();
	}

}
