/*
 * Hosts ItineraryFragment in the content area and ties three observers of one class to the
 * activity: one goes to a DialogItineraryNameBinding, tripObserver to the map-data loader and
 * backObserver to the share view model. Everything registered in onCreateValidate is removed and
 * nulled in onDestroy.
 */
package com.velbevik.view.itinerary;

import android.app.Activity;
import android.os.Bundle;

import com.velbevik.view.BaseActivity;

import app.dispatch6.DialogItineraryNameBinding;
import app.navigation2.AppUtils;
import app.poi2.Trip;
import app.share.viewmodel.ShareViewModelProvider;
import app.support.TripHelper;
import itinerary2.ItineraryActivityObserver;
import refresh.RefreshViewModelFactory;
import viewmodel.LiveDataViewModel;

/**
 * Itinerary screen: hosts ItineraryFragment. Event 84 restarts it, a trip of the same template
 * kind replaces the presenter, and the favourite flag posted by the fragment switches the
 * back-press callback (ItineraryActivityObserver kinds 0, 1 and 2).
 */
public class ItineraryActivity extends BaseActivity {

    public static final int INIT_MARKER = 0;
    public static final int requestCode = 0;

    public Trip presenter;
    public ItineraryActivityObserver tripObserver = new ItineraryActivityObserver(this, 1);
    public ItineraryActivityObserver backObserver = new ItineraryActivityObserver(this, 2);
    public DialogItineraryNameBinding eventTracker; // Not final, cleared in onDestroy
    public RefreshViewModelFactory tripLoader;
    public ShareViewModelProvider favoriteViewModel;

    /**
     * Does nothing when the calling activity is unavailable.
     */
    public static void start(Activity activity, boolean inFrontOfParent) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        AppUtils.startActivityOfClass(activity, ItineraryActivity.class, inFrontOfParent);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ItineraryFragment(), ItineraryFragment.class.toString())
                    .commitNow();
        }
        // These registrations run on every create, including recreation, so they sit outside the
        // savedInstanceState check.
        this.eventTracker = DialogItineraryNameBinding.create(new ItineraryActivityObserver(this, 0), this);
        this.tripLoader = RefreshViewModelFactory.observeMapData(this.tripObserver, this);
        this.favoriteViewModel = ShareViewModelProvider.obtainForActivity(this.backObserver, this);
    }

    @Override
    public final String getScreenName() {
        return "Itinerary";
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each observer is removed from its source before the fields are nulled, so the source
        // stops calling into this destroyed activity.
        LiveDataViewModel.removeViewModelObserverSafely(this.tripLoader, this.tripObserver);
        this.tripLoader = null;
        this.tripObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.favoriteViewModel, this.backObserver);
        this.favoriteViewModel = null;
        this.backObserver = null;
        DialogItineraryNameBinding.release(this.eventTracker);
        this.eventTracker = null;
    }
}
