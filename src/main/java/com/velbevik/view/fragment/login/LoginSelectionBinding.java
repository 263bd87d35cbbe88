/*
 * Holds views of the login choice screen that were found elsewhere, so callers reach them by
 * field. Nothing here inflates or looks up views: the constructor only stores what it is given,
 * and getRoot returns the vertical root layout.
 */
package com.velbevik.view.fragment.login;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

/** Views of the login choice screen: the join and log-in buttons and the top bar. */
public final class LoginSelectionBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextViewStyleBase primaryView;
    public final TextViewStyleBase secondaryView;
    public final FrameLayout container;

    public LoginSelectionBinding(LinearLayout root, TextViewStyleBase primaryView, TextViewStyleBase secondaryView,
            FrameLayout container) {
        this.root = root;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
