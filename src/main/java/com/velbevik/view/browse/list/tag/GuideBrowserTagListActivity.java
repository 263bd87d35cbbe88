/*
 * Hosts a GuideTagFragment as the content of the base guide-browser list activity, overriding
 * nothing else.
 */
package com.velbevik.view.browse.list.tag;

import androidx.fragment.app.Fragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import app.ui.guidetag.GuideTagFragment;

public class GuideBrowserTagListActivity extends BaseGuideBrowserListActivity {
    @Override
    public final Fragment createFragment() {
        return new GuideTagFragment();
    }
}
