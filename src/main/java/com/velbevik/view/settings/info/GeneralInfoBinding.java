/*
 * Stores the root LinearLayout, the included list typed as MultiRoleAdapter and the title view
 * exactly as passed in. Nothing is looked up or inflated, and getRoot returns the root as a plain
 * View.
 */
package com.velbevik.view.settings.info;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

import app.dispatch6.MultiRoleAdapter;

/** View binding of layout guide_general_info_list_fragment: the list include and the title. */
public final class GeneralInfoBinding implements ViewBinding {
    public final LinearLayout root;
    public final MultiRoleAdapter recyclerInclude;
    public final TextViewStyleBase titleText;

    public GeneralInfoBinding(LinearLayout root, MultiRoleAdapter recyclerInclude, TextViewStyleBase titleText) {
        this.root = root;
        this.recyclerInclude = recyclerInclude;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
