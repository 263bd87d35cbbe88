package com.velbevik.view.browse.list.tag;

import androidx.fragment.app.m0_2;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import app.ui.guidetag.GuideTagFragment;

/**
 * Tag browse list activity; only the fragment differs from the base.
 */
public class GuideBrowserTagListActivity extends BaseGuideBrowserListActivity {
    @Override
    public final m0_2 createFragment() {
        return new GuideTagFragment();
    }
}
