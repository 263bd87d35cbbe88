/*
 * Builds the binding either from a fresh inflation or from an existing root. inflate creates the
 * layout unattached and hands it to bind. bind looks up the close button and then the picture by
 * id, and throws if either is absent.
 */
package com.velbevik.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SquareColorIconTextView;

/**
 * View binding of guide_ads_activity: the sponsored picture and its close button.
 */
public final class GuideAdsActivityBinding implements ViewBinding {

    public final ScrollView root;

    public final SquareColorIconTextView closeIcon;

    public final AppCompatImageView pictureAttractionDescription;

    private GuideAdsActivityBinding(ScrollView root, SquareColorIconTextView closePub, AppCompatImageView pictureAttractionDescription) {
        this.root = root;
        this.closeIcon = closePub;
        this.pictureAttractionDescription = pictureAttractionDescription;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static GuideAdsActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached and attached by hand below, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.guide_ads_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GuideAdsActivityBinding bind(View rootView) {
        // id always holds the last id looked up, so when the close button is found but the picture
        // is not, the message names pictureAttractionDescription.
        int id = R.id.closePub;
        SquareColorIconTextView closePub = ViewBindings.findChildViewById(rootView, id);
        if (closePub != null) {
            id = R.id.pictureAttractionDescription;
            AppCompatImageView picture = ViewBindings.findChildViewById(rootView, id);
            if (picture != null) {
                // The root is cast to ScrollView, so a root of any other type throws
                // ClassCastException.
                return new GuideAdsActivityBinding((ScrollView) rootView, closePub, picture);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
