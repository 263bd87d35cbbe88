package com.velbevik.view.browse.list.guide;

import app.travel.model.PlanItemType;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.support.TripHelper;

import app.storage.PreferenceStore;

import app.dispatch2.TaggedDelegate;

import app.prefs.UserPrefs;

import offline.OfflineRegion;

import app.navigation2.AppUtils;

/**
 * The list activity for the regular guide list. 
 */
public class GuideBrowserListActivity extends BaseGuideBrowserListActivity {
	
	public static final int DEFAULT_VALUE = 0;
	
	/**
	 * Launch this class of activity.
	 * @param subjectId The subject id
	 * @param type The type of this guide
	 * @param activity the parent activity
	 */
    public static void startWithSubject(int subjectId, PlanItemType type, Activity activity) {
    	// Returns before touching TaggedDelegate or the preferences when the caller is
    	// unavailable.
    	if (TripHelper.isActivityUnavailable(activity)) {
			return;
		}
    	// Hand the guide type over to the fragment
    	TaggedDelegate.getInstance().target = type;
    	PreferenceStore prefs = UserPrefs.getInstance(activity.getApplicationContext());
    	// The subject is stored only for a positive id and a non-null type. Otherwise the value
    	// saved by an earlier launch stays in place.
    	if (subjectId > 0 && type != null) {
    		// The key must match GuideBrowserListFragment.getTitle character for character so that
    		// the fragment reads this subject back.
    		prefs.putInt(subjectId, "KY_CURRENT_SUBJECT_" + type + "_" + GuideBrowserListActivity.class.getName()
    				+ "_" + OfflineRegion.getInstance(activity.getApplicationContext()).updateTime);
    	}        
        Intent i = new Intent(activity, GuideBrowserListActivity.class);
        // The cache flag is always true here, unlike startFavoriteList, which lets the caller
        // choose.
        AppUtils.startIntentActivity(activity, i, true);
    }	

	@Override
	public final Fragment createFragment() {
		return new GuideBrowserListFragment();
	}

}
