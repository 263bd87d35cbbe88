/*
 * Wraps an inflated back_btn_layout whose root view is itself the IconTextView, so the binding
 * holds that one view. inflate builds the view and hands it to bind, which casts it.
 */
package com.velbevik.view.fragment.button;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

/**
 * View binding of back_btn_layout, a lone back button.
 */
public final class BackBtnLayoutBinding implements ViewBinding {

    public final IconTextView root;

    private BackBtnLayoutBinding(IconTextView root) {
        this.root = root;
    }

    @Override
    public IconTextView getRoot() {
        return root;
    }

    public static BackBtnLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added by hand below. With attachToParent true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.back_btn_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BackBtnLayoutBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException when the given root is not an IconTextView.
        return new BackBtnLayoutBinding((IconTextView) rootView);
    }
}
