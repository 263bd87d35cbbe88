/*
 * Holds the views of the agency screen, all supplied by the caller; nothing is inflated or looked
 * up, and getRoot returns the constraint root.
 */
package com.velbevik.view.travel.destination.agency;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * Views of guide_your_agency_activity: the agency's name, address, logo, contact buttons, the
 * group info section and the container of its html web view.
 */
public final class GuideYourAgencyBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextViewStyleBase queryView;
    public final LinearLayout htmlSection;
    public final AppCompatImageView imageView;
    public final IconTextView infoButton;
    public final IconTextView emailView;
    public final IconTextView phoneView;
    public final TextViewStyleBase nameView;
    public final ConstraintLayout topBarLayout;
    public final LinearLayout webViewContainer;
    public final IconTextView websiteView;

    /**
     * The parameters are stored under different field names: addressView becomes queryView,
     * groupInfoLayout becomes htmlSection, logoView becomes imageView, mailButton becomes
     * emailView, phoneButton becomes phoneView, titleView becomes nameView and webViewLayout
     * becomes webViewContainer. Callers must follow the argument order, since several arguments
     * share a type and a swap still compiles.
     */
    public GuideYourAgencyBinding(ConstraintLayout root, TextViewStyleBase addressView, LinearLayout groupInfoLayout,
            AppCompatImageView logoView, IconTextView infoButton, IconTextView mailButton, IconTextView phoneButton,
            TextViewStyleBase titleView, ConstraintLayout topBarLayout, LinearLayout webViewLayout, IconTextView websiteButton) {
        this.root = root;
        this.queryView = addressView;
        this.htmlSection = groupInfoLayout;
        this.imageView = logoView;
        this.infoButton = infoButton;
        this.emailView = mailButton;
        this.phoneView = phoneButton;
        this.nameView = titleView;
        this.topBarLayout = topBarLayout;
        this.webViewContainer = webViewLayout;
        this.websiteView = websiteButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
