/*
 * Lets the user pick a location on a map. The view binding is built by checking each required
 * child view and naming the first missing one in the exception. setupViews reads the picker mode
 * and search extras from the launching Intent, labels the route button by mode, and takes a
 * PointOfInterest2 from the MultiTypeHandler singleton; that object backs the SearchResultInfo
 * getters. setLoading adds or shows the map fragment under the tag "CURRENT_FRAGMENT_MAP" and
 * hides the primary search view. Back press ends the activity with result code 0.
 */
package com.velbevik.view.map.locate;

import androidx.fragment.app.FragmentTransaction;

import app.ui.actions.ClickDispatcher;

import androidx.viewbinding.ViewBinding;

import app.task.TaskExecutor;

import app.dialog.GuideTask;

import holders.BindingHolder;

import app.map.GoogleMapFragment;

import app.map.MapHostFragment;

import app.dispatch2.MultiTypeHandler;

import app.poi2.PointOfInterest2;

import screens.LocateOnMapBinding;

import search.SearchResultInfo;

import app.travel.model.LocationPickerMode;

import androidx.viewbinding.ViewBindings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.map.BaseMapViewActivity;

public class LocateMapActivity extends BaseMapViewActivity<LocateOnMapBinding> implements SearchResultInfo
{
    public static final int DEFAULT_MODE = 0;
    /**
     * Set in setupViews from MultiTypeHandler.instance.target and cleared in onDestroy; while it
     * is null the address getters return "".
     */
    public PointOfInterest2 viewModel;
    public String messageKey;
    /**
     * Read from extras with -500.0 when a key is absent, a value outside any valid latitude or
     * longitude range.
     */
    public double latitude;
    public double longitude;

    @Override
    public final boolean requiredOnPressedButtonOverride()
    {
        return true;
    }

    @Override
    public final ViewBinding createBinding()
    {
        View view = getLayoutInflater().inflate(R.layout.locate_on_map_activity, null, false);
        int missingId = R.id.cityAreaFragment;
        FragmentContainerView cityAreaFragment = (FragmentContainerView) ViewBindings.findChildViewById(view, R.id.cityAreaFragment);
        if (cityAreaFragment != null)
        {
            missingId = R.id.map_fragment_container;
            FrameLayout mapFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.map_fragment_container);
            if (mapFragmentContainer != null)
            {
                missingId = R.id.routeBtn;
                TextViewStyleBase routeBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.routeBtn);
                if (routeBtn != null)
                {
                    missingId = R.id.searchLL_ref;
                    View searchView = ViewBindings.findChildViewById(view, R.id.searchLL_ref);
                    if (searchView != null)
                    {
                        int missingSearchId = R.id.searchEditText;
                        TextViewStyleBase searchEditText = (TextViewStyleBase) ViewBindings.findChildViewById(searchView, R.id.searchEditText);
                        if (searchEditText != null)
                        {
                            missingSearchId = R.id.searchITV;
                            if ((IconTextView) ViewBindings.findChildViewById(searchView, R.id.searchITV) != null)
                            {
                                // The search container becomes the primary view and searchEditText
                                // the secondary one; setupViews and setLoading read them back
                                // through these two slots.
                                BindingHolder searchLayout = new BindingHolder((LinearLayout) searchView, searchEditText, false, 28);
                                missingId = R.id.top_bar_layout;
                                FrameLayout topBarLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
                                if (topBarLayout != null)
                                {
                                    missingId = R.id.waitingCenterLocationPB;
                                    ProgressBar waitingCenterLocationPB = (ProgressBar) ViewBindings.findChildViewById(view, R.id.waitingCenterLocationPB);
                                    if (waitingCenterLocationPB != null)
                                    {
                                        missingId = R.id.waitingGPSFragmentOnly;
                                        if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.waitingGPSFragmentOnly) != null)
                                        {
                                            return new LocateOnMapBinding((ConstraintLayout) view, cityAreaFragment, mapFragmentContainer,
                                                    routeBtn, searchLayout, topBarLayout, waitingCenterLocationPB);
                                        }
                                    }
                                }
                                // Reached when top_bar_layout, waitingCenterLocationPB or
                                // waitingGPSFragmentOnly is missing.
                                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
                            }
                        }
                        // Reached when searchEditText or searchITV is missing inside searchLL_ref;
                        // its name is resolved through the search view's resources.
                        throw new NullPointerException("Missing required view with ID: ".concat(searchView.getResources().getResourceName(missingSearchId)));
                    }
                }
            }
        }
        // Reached when cityAreaFragment, map_fragment_container, routeBtn or searchLL_ref is
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);
        // viewBinding must already be set here; only the top bar gets the top system margin.
        BaseInAppActivity.setupTopMarginOnly(viewBinding.topBarLayout);
    }

    @Override
    public final void setupViews()
    {
        final Intent intent = this.getIntent();
        // The Intent must carry extras, and MODE_KEY must hold the exact name of a
        // LocationPickerMode constant; otherwise valueOf throws IllegalArgumentException, or a
        // null extras bundle throws NullPointerException.
        LocationPickerMode mode = LocationPickerMode.valueOf(intent.getExtras().getString("MODE_KEY"));

        ((TextViewStyleBase) viewBinding.searchLayout.secondary).setHint(R.string.Search_streets_by_name);

        // The two route modes label the button Route and every other mode labels it Save; the
        // click dispatcher receives the same mode.
        if (mode == LocationPickerMode.FOR_ROUTE_TRIP || mode == LocationPickerMode.FOR_ROUTE_POI_DETAIL)
        {
            viewBinding.routeBtn.setText(R.string.Route);
        }
        else
        {
            viewBinding.routeBtn.setText(R.string.Save);
        }

        viewBinding.routeBtn.setOnClickListener(new ClickDispatcher(this, mode, 4));
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            messageKey = bundle.getString("MESSAGE_KEY_OF_SEARCH");
            // The singleton is created on first use, and its target is cast to PointOfInterest2,
            // so a target of another type throws ClassCastException and a null target leaves
            // viewModel null.
            if (MultiTypeHandler.instance == null)
            {
                MultiTypeHandler.instance = new MultiTypeHandler(13);
            }
            this.viewModel = (PointOfInterest2) MultiTypeHandler.instance.target;
            latitude = bundle.getDouble("center_latitude_key", -500.0);
            longitude = bundle.getDouble("center_longitude_key", -500.0);
            bundle.getInt("CITY_ID", -1);
        }
        // The progress bar is shown before GuideTask is queued on the disk thread.
        viewBinding.waitingCenterLocationPB.setVisibility(View.VISIBLE);
        TaskExecutor.runOnDiskThread(new GuideTask(this, 2));
    }

    /**
     * The title and subtitle return null, while the other getters return "" when no view model is
     * present.
     */
    public final String getLocationTitle()
    {
        return null;
    }

    public final String getSubtitle()
    {
        return null;
    }

    @Override
    public final String getHouseNumber()
    {
        // Reads the field into a local so the null check and the read see the same object;
        // getAddress and getPhone follow the same pattern.
        PointOfInterest2 viewModel = this.viewModel;
        if (viewModel == null)
        {
            return "";
        }
        return viewModel.houseNumber;
    }

    @Override
    public final String getSearchQuery()
    {
        return messageKey;
    }

    @Override
    public final String getAddress()
    {
        PointOfInterest2 viewModel = this.viewModel;
        if (viewModel == null)
        {
            return "";
        }
        return viewModel.street;
    }

    @Override
    public final String getPhone()
    {
        PointOfInterest2 viewModel = this.viewModel;
        if (viewModel == null)
        {
            return "";
        }
        // getPhone returns the municipality field of the view model.
        return viewModel.municipality;
    }

    @Override
    public final void onDestroy()
    {
        // References are dropped after the superclass teardown; the getters then fall back to ""
        // and getSearchQuery returns null.
        super.onDestroy();
        this.viewModel = null;
        this.messageKey = null;
        viewBinding = null;
    }

    @Override
    public final boolean onHandleOnBackPressed()
    {
        // Result code 0 equals Activity.RESULT_CANCELED, and returning true marks the back press
        // as handled.
        this.setResult(0);
        this.finish();
        return true;
    }

    @Override
    public final void setLoading(boolean earseCity)
    {
        // An existing fragment with this tag is reused and the flag is ignored; only when none
        // exists does true create a GoogleMapFragment and false a MapHostFragment.
        Fragment mapFragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (mapFragment == null)
        {
            if (earseCity)
            {
                mapFragment = new GoogleMapFragment();
            }
            else
            {
                mapFragment = new MapHostFragment();
            }
        }
        final Intent intent = this.getIntent();
        if (intent != null)
        {
            // The fragment's arguments are replaced with the Intent extras on each call.
            mapFragment.setArguments(intent.getExtras());
        }
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // An already added fragment is only shown; otherwise it is added into cityAreaFragment
        // under the tag, so the next call finds it by that tag.
        if (mapFragment.isAdded())
        {
            transaction.show(mapFragment);
        }
        else
        {
            transaction.add(viewBinding.cityAreaFragment, mapFragment, "CURRENT_FRAGMENT_MAP");
        }
        transaction.commit();
        // Runs the commit now rather than later, so the fragment is attached before the search
        // layout is hidden and before this method returns.
        this.getSupportFragmentManager().executePendingTransactions();
        ((LinearLayout) viewBinding.searchLayout.primary).setVisibility(View.GONE);
    }
}
