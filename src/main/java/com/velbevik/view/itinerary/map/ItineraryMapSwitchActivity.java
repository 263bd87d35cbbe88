/*
 * Variant of the itinerary map screen that shows the visit-order switch dialog where the parent
 * would open the itinerary. Because it returns ItineraryMapActivity as its activity class, the
 * inherited subject key uses that name, and the parent's onCreateValidate stores IS_MAP_MODE as
 * false for it. On back it clears three stored keys and then either shows the dialog again or
 * calls runWhenReady. Its layout needs only the common include and has no toolbar container check.
 */
package com.velbevik.view.itinerary.map;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;

import app.itinerary.order.VisitOrderSwitchDialog;

import app.dispatch6.MultiRoleAdapter;

import app.text2.MultiTaskAdapter;

import app.misc.GalleryBinding;

import app.prefs.UserPrefs;


import app.navigation2.AppUtils;
import app.poi2.Trip;

import offline.OfflineRegion;

import androidx.viewbinding.ViewBindings;

public class ItineraryMapSwitchActivity extends ItineraryMapActivity {
    @Override
    public final void openItinerary() {
        VisitOrderSwitchDialog.showVisitOrderSwitch(this);
    }

    @Override
    public final Class getActivityClass() {
        // This makes getCurrentSubjectKey build its key from ItineraryMapActivity's name.
        return ItineraryMapActivity.class;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        UserPrefs userPrefs = UserPrefs.getInstance(this.getApplicationContext());
        String[] keys = new String[3];
        // The poi id key still uses ItineraryActivity's name, while the subject key and the
        // selection key below use ItineraryMapActivity's; with currentId 5 the selection key reads
        // current_selection_com.velbevik.view.itinerary.map.ItineraryMapActivity_5.
        keys[0] = this.getPoiIdKey();
        keys[1] = this.getCurrentSubjectKey();
        String name = ItineraryMapActivity.class.getName();
        OfflineRegion.getInstance(this.getApplicationContext());
        keys[2] = "current_selection_" + name + "_" + OfflineRegion.currentId;
        userPrefs.removeKeys(keys);
        // mapDelegate is read once into a local, and while it is null the else branch runs.
        final Trip mapDelegate = this.mapDelegate;
        // The switch dialog opens again only for a dated trip with visits to show on its map.
        // The keys are removed in every case.
        if (mapDelegate != null && mapDelegate.startDate != null && mapDelegate.endDate != null && mapDelegate.hasVisitInCd) {
            VisitOrderSwitchDialog.showVisitOrderSwitch(this);
        } else {
            AppUtils.runWhenReady(this);
        }
        return true;
    }

    @Override
    public final void setupBinding() {
        View view = getLayoutInflater()
                .inflate(R.layout.itinerary_map_switch_activity, null, false);
        View commonLayout = ViewBindings.findChildViewById(view, R.id.itiCommonLayoutInc);
        if (commonLayout == null) {
            String resourceName = view.getResources().getResourceName(R.id.itiCommonLayoutInc);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        final GalleryBinding viewBinding = GalleryBinding.bind(commonLayout);
        final ConstraintLayout layout = (ConstraintLayout) view;
        // Unlike the parent, which pads the root with a lambda, this passes setupSystemMargin a
        // MultiTaskAdapter built around a MultiRoleAdapter of the root and the common include's
        // root.
        final MultiRoleAdapter activityBinding = new MultiRoleAdapter(layout, viewBinding.getRoot(), false, 28);
        this.viewBinding = viewBinding;
        this.setContentView(layout);
        BaseInAppActivity.setupSystemMargin(layout, new MultiTaskAdapter(activityBinding, 27));
    }
}
