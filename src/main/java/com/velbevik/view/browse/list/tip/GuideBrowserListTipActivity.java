/*
 * Opens the tip browse list, tagged "Browse-tip", by hosting a GuideBrowserTipListFragment in the
 * base guide-browser list activity.
 */
package com.velbevik.view.browse.list.tip;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.support.TripHelper;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

public class GuideBrowserListTipActivity extends BaseGuideBrowserListActivity {
    @Override
    public final String getBrowseTag() {
        return "Browse-tip";
    }
    
    @Override
    public final Fragment createFragment() {
        return new GuideBrowserTipListFragment();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registers with TripHelper before the base onCreate runs, so the registration is in place
        // before any base setup.
        TripHelper.registerIntentFragment(this);
        super.onCreate(savedInstanceState);
    }
}
