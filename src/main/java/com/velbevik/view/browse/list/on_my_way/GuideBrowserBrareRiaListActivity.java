/*
 * Opens the on-my-way browse list: a BrareRiaListFragment hosted by the base guide-browser list
 * activity and tagged "Browse-on-my-way". The static launcher first sets the shared delegate's
 * target and stores the starting subject in user preferences, and only then starts the activity.
 */
package com.velbevik.view.browse.list.on_my_way;

import app.storage.PreferenceStore;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.dispatch2.TaggedDelegate;
import app.navigation2.AppUtils;
import app.brareria.BrareRiaListFragment;
import app.prefs.UserPrefs;
import app.travel.model.PlanItemType;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import offline.OfflineRegion;

public class GuideBrowserBrareRiaListActivity extends BaseGuideBrowserListActivity {
    public static void launchAddToMyTrip(
            int start, FragmentActivity parent) {
        // The target is assigned before the intent is sent, so it is already set when the new
        // activity is created.
        TaggedDelegate.getInstance().target = PlanItemType.ADD_TO_MY_TRIP;
        PreferenceStore pref = UserPrefs.getInstance(
                parent.getApplicationContext());
        
        String key = GuideBrowserBrareRiaListActivity.class.getName();
        // The start value is stored under a key made from this class's full name and the offline
        // region id; for region 12 it is "KY_CURRENT_SUBJECT_" + the class name + "_12".
        pref.putInt(start, "KY_CURRENT_SUBJECT_" +
                key + "_" + OfflineRegion.getInstance(parent.getApplicationContext()).id);
        Intent intent = new Intent(parent.getApplicationContext(), GuideBrowserBrareRiaListActivity.class);
        AppUtils.startIntentActivity(parent, intent, true);
    }
    
    @Override
    public final String getBrowseTag() {
        return "Browse-on-my-way";
    }
    
    @Override
    public final Fragment createFragment() {
        return new BrareRiaListFragment();
    }
}
