/*
 * Shows the pass-tour browse list: the base guide-browser list activity hosting a plain
 * GuideBrowserFragment, with the browse tag "Browse-pass-tour".
 */
package com.velbevik.view.browse.list.pass_tour;

import androidx.fragment.app.Fragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import guide.GuideBrowserFragment;

public class GuideBrowserListPassTourActivity extends BaseGuideBrowserListActivity {
    @Override
    public final String getBrowseTag() {
        return "Browse-pass-tour";
    }
    
    @Override
    public final Fragment createFragment() {
        return new GuideBrowserFragment();
    }
}
