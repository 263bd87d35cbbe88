/*
 * Opens the check-in list screen. The static launcher starts it, and the base list activity then
 * hosts the fragment from createFragment and logs the view under the tag from getBrowseTag.
 */
package com.velbevik.view.browse.list.checkin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import app.support.TripHelper;

import app.guide.checkin.GuideBrowserCheckInFragment;

import app.navigation2.AppUtils;

/**
 * The check in list screen.
 */
public class GuideBrowserCheckInListActivity extends BaseGuideBrowserListActivity {
    /**
     * Launches this activity class
     * @param activity the activity
     */
	public static void startCheckInList(FragmentActivity activity) {    
		// If the helper reports the calling activity unavailable, the launcher returns without
		// starting anything.
		if (TripHelper.isActivityUnavailable(activity)) {
			return;
		}
        AppUtils.startActivityOfClass(activity, GuideBrowserCheckInListActivity.class, true);
	}

	@Override
	public final String getBrowseTag() {
		return "Browse-check-in";
	}

	@Override
	public final Fragment createFragment() {
		return new GuideBrowserCheckInFragment();
	}

}
