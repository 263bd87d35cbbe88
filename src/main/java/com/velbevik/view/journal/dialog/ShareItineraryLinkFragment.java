/*
 * Builds the share-trip-link dialog content. onCreateView inflates the layout and binds its mail
 * and visit-page buttons, failing fast if either one is missing. onViewCreated then attaches a
 * ClickDispatcher to the mail button and starts a BackgroundTask on the image thread. getItinerary
 * reads the current trip from the trip database, and the binding is held from onCreateView until
 * onDestroy.
 */
package com.velbevik.view.journal.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.ButtonBaseStyle;

import app.guide.poi.ClickDispatcher;

import databinding.GuideAdsBinding;

import app.task.TaskExecutor;

import fragments.BaseFragment;

import app.poi2.Trip;

import app.guide.sync.GuideSyncHelper;

import browser.BackgroundTask;

public class ShareItineraryLinkFragment extends BaseFragment {
    public GuideAdsBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.dialog_share_trip_link_activity, viewGroup, false);
        // i always holds the id currently being looked up, so the exception below names the first
        // button that is missing.
        int i = R.id.shareByMailBtn;
        ButtonBaseStyle shareByMailBtn = (ButtonBaseStyle) GuideSyncHelper.findViewByIdRecursive(view, R.id.shareByMailBtn);

        if (shareByMailBtn != null) {
            i = R.id.visitPageBtn;
            ButtonBaseStyle buttonBaseStyle = (ButtonBaseStyle) GuideSyncHelper.findViewByIdRecursive(view, R.id.visitPageBtn);

            if (buttonBaseStyle != null) {
                // The layout's root view must be a LinearLayout, because it is cast here.
                LinearLayout layout = (LinearLayout) view;
                this.binding = new GuideAdsBinding(layout, shareByMailBtn, buttonBaseStyle, 27);
                return layout;
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        // Throws with the missing view's resource name appended, so a layout without visitPageBtn
        // reports that id by name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** The trip whose link is shared: the current trip. Reads the database, so not on the main thread. */
    public final Trip getItinerary() {
        return Trip.getCurrent(false, getTripDatabase());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The binding is cleared here, after which binding-based calls are no longer valid.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ButtonBaseStyle) binding.shareByMailButton).setOnClickListener(new ClickDispatcher(this, 23));
        TaskExecutor.runOnImageThread(new BackgroundTask(this, 8));
    }
}
