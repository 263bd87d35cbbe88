package com.velbevik.view.browse.list.favorite;

import app.travel.model.PlanItemType;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import app.storage.PreferenceStore;

import app.dispatch2.TaggedDelegate;

import app.favorite.FavoriteGuideFragment;

import app.prefs.UserPrefs;

import offline.OfflineRegion;

import app.navigation2.AppUtils;

/**
 * The activity for the guide list of the favorites screen. 
 */
public class GuideFavoriteBrowserListActivity extends BaseGuideBrowserListActivity {
	
	/**
	 * Launch this class of activity.
	 * @param type the plan item type
	 * @param clearCache passed on when starting the activity
	 * @param activity the parent activity	 
	 */
    public static void startFavoriteList(PlanItemType type, boolean clearCache, FragmentActivity activity) {
		// This is set even when type is null, so a type left by an earlier launch is replaced.
		TaggedDelegate.getInstance().target = type;
    	if (type != null) {
			PreferenceStore prefs = UserPrefs.getInstance(activity.getApplicationContext());
			// The key has the same shape as GuideBrowserListFragment.getTitle but uses this
			// class's name. It ends with the region's updateTime, so an offline update starts with
			// no stored subject.
			prefs.putInt(900001, "KY_CURRENT_SUBJECT_" + type + "_" + GuideFavoriteBrowserListActivity.class.getName()
					+ "_" + OfflineRegion.getInstance(activity.getApplicationContext()).updateTime);
		}
        Intent intent = new Intent(activity, GuideFavoriteBrowserListActivity.class);
        // clearCache is forwarded unchanged; only this launcher lets the caller choose it.
        AppUtils.startIntentActivity(activity, intent, clearCache);
    }

    @Override
	public final Fragment createFragment() {
    	return new FavoriteGuideFragment();
	}

}
