/*
 * Runs a cruise map screen that pairs a map fragment with a gallery pager. onCreateValidate
 * fetches the view models, attaches the two CruiseMapObserver instances, and starts a background
 * TripDataTask for the cruise id from the intent. createBinding checks the layout's required views
 * and builds a TripMapBinding. setupViews and setLoading both read viewBinding, so they need it in
 * place. setLoading reuses or creates the map fragment under the tag CURRENT_FRAGMENT_MAP.
 * onDestroy removes observers with the same instances that were registered, then clears the
 * references.
 */
package com.velbevik.view.travel.destination.map;

import androidx.viewbinding.ViewBindings;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.trip.position.PositionFragmentBase;
import app.trip.position.EmptyViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.view.map.CruiseMapListener;
import app.view.map.CruiseMapObserver;

import trip.DayItemViewModelFactory;
import trip.DayItemBuilder;

import app.viewmodel9.ViewModelFactory;

import app.support.TripHelper;

import app.itinerary2.TripDataTask;

import misc.TripMapBinding;

import app.map5.CruiseMapFragment;
import app.map5.CruiseMapFragmentHost;

import app.travelmap.TravelMapPagerAdapter;

import app.task.TaskExecutor;


import androidx.viewbinding.ViewBinding;

import v1.ColorUtils;

public class TripCruiseExplorerMapActivity extends BaseMapViewActivity<TripMapBinding> {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set from R.color.mainColor in onCreate.
     */
    public int accentColor;
    public TravelMapPagerAdapter mapAdapter;
    public DayItemViewModelFactory cruiseController;
    public ViewModelFactory tripRepository;
    public PositionFragmentBase mapController;
    /**
     * Written by setLoading from the intent; it is -1 when the extra is missing.
     */
    public int cruiseId;

    public CruiseMapListener marginInsetsListener = new CruiseMapListener(this);
    public PageSelectedCallback pageCallback = new PageSelectedCallback(this, 1);
    /**
     * The two observers differ only by their second argument. explorerListener watches the
     * position view model's live data, and mapListener is given to
     * DayItemViewModelFactory.getInstance; each is detached in onDestroy.
     */
    public CruiseMapObserver explorerListener = new CruiseMapObserver(this, 0);
    public CruiseMapObserver mapListener = new CruiseMapObserver(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.accentColor = ColorUtils.getColor(this.getApplicationContext(), R.color.mainColor);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        this.tripRepository = (ViewModelFactory) TripHelper.getViewModel(ViewModelFactory.class, this);

        // Observed with explorerListener and kept in mapController so onDestroy can remove that
        // observer.
        PositionFragmentBase mapFragment = (PositionFragmentBase) TripHelper.getViewModel(PositionFragmentBase.class, this);
        ((EmptyViewModel) mapFragment.liveData).observe(this, explorerListener);
        this.mapController = mapFragment;

        DayItemViewModelFactory factory = DayItemViewModelFactory.getInstance(mapListener, this);
        this.cruiseController = factory;

        // The cruise the map is opened for (setLoading reads the same extra, possibly later).
        int id = getIntent().getIntExtra("ZTIDES_ZCRUISEID", -1);
        // The id is passed on even when it is -1 because the extra was missing.
        DayItemBuilder builder2 = (DayItemBuilder) factory.getLiveData(false);
        TaskExecutor.runOnImageThread(new TripDataTask(id, 4, builder2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        marginInsetsListener = null;

        // The pager's callback and adapter are released only while the binding still exists.
        if (viewBinding != null) {
            ((TripMapBinding) viewBinding).galleryViewPager.unregisterOnPageChangeCallback(pageCallback);
            ((TripMapBinding) viewBinding).galleryViewPager.setAdapter(null);
        }
        mapAdapter = null;
        pageCallback = null;

        if (cruiseController != null) {
            cruiseController.removeObserver(mapListener);
            cruiseController = null;
        }
        mapListener = null;

        if (mapController != null) {
            mapController.removeObserver(explorerListener);
            mapController = null;
        }
        explorerListener = null;
        tripRepository = null;
    }

    @Override
    public final ViewBinding createBinding() {
        // Same check-in-order pattern as the other screens: missingId tracks the view being looked
        // up, so the exception names the first one absent. The root ConstraintLayout fills the
        // first two binding arguments. gpsFragmentId is checked but not stored.
        View view = getLayoutInflater().inflate(R.layout.trip_map_activity, null, false);
        // id of the required child view reported when the layout lacks it
        int missingId = R.id.gpsFragmentId;
        if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.gpsFragmentId) != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            missingId = R.id.map_fragment_container;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, R.id.map_fragment_container);
            if (container != null) {
                missingId = R.id.tripGalleryViewPager2;
                ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.tripGalleryViewPager2);
                if (pager != null) {
                    return new TripMapBinding(root, root, container, pager);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setLoading(boolean isLoading) {
        // A fragment already registered under the tag is reused. Otherwise isLoading true creates
        // a CruiseMapFragment and false creates a CruiseMapFragmentHost.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (fragment == null) {
            fragment = isLoading ? new CruiseMapFragment() : new CruiseMapFragmentHost();
        }

        Intent intent = getIntent();
        if (intent != null) {
            cruiseId = intent.getIntExtra("ZTIDES_ZCRUISEID", -1);
            // Only a positive id is put into the fragment's arguments. With id 12 the bundle
            // carries 12; with a missing extra (-1) the arguments are left as they were.
            if (cruiseId > 0) {
                Bundle args = new Bundle();
                args.putInt("ZTIDES_ZCRUISEID", cruiseId);
                fragment.setArguments(args);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // An added fragment is just shown again. A new one is added to the map container under the
        // tag, so the next call finds it by that tag.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(((TripMapBinding) viewBinding).mapFragmentContainer, fragment, "CURRENT_FRAGMENT_MAP");
        }

        transaction.commit();
        // Runs the commit immediately, so the fragment is attached before this method returns and
        // a following tag lookup sees it.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void setupViews() {
        ((TripMapBinding) viewBinding).galleryViewPager.setVisibility(0);

        TravelMapPagerAdapter adapter = new TravelMapPagerAdapter(getSupportFragmentManager(), getLifecycle());
        mapAdapter = adapter;
        ((TripMapBinding) viewBinding).galleryViewPager.setAdapter(adapter);

        // Applies system margins to the root layout through a fresh CruiseMapListener.
        BaseInAppActivity.setupSystemMargin(((TripMapBinding) viewBinding).rootLayout,
                new CruiseMapListener(this));
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        FensaRiaActivity.launch(this, true, false);
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }
}
