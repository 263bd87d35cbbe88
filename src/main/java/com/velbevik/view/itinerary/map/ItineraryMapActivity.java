/*
 * Shows the itinerary on a map screen, with a map fragment and a gallery pager of items below it.
 * onCreateValidate registers the back callback, stores the map mode and clears the stored poi id.
 * It then fetches its view models, attaching an ItineraryObserver to the itinerary, route, map and
 * camera sources and a fifth to DialogItineraryNameBinding. setupBinding inflates the layout,
 * setupViews wires the pager, its page callback and the banner, and setLoading adds or shows the
 * single tagged map fragment. onDestroy undoes each registration before nulling its field. Stored
 * keys use either ItineraryActivity's name or the class from getActivityClass, which the switch
 * subclass overrides.
 */
package com.velbevik.view.itinerary.map;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.trip.position.PositionFragmentBase;
import position.PositionLiveData;

import app.render.ContextStoreFactory;
import app.render.ContextStore;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.map2.GoogleMapFragment;
import app.map2.SkTripMapFragment;

import app.prefs.UserPrefs;

import java.util.concurrent.Future;

import data.live.GatedMutableLiveData;

import offline.OfflineRegion;

import app.dispatch6.DialogItineraryNameBinding;

import app.misc.GalleryBinding;

import app.poi2.Trip;

import androidx.activity.OnBackPressedCallback;

import app.itinerary.map.ItineraryObserver;

import refresh.RefreshViewModelFactory;

import app.viewmodel17.LegacyViewModel;

import app.viewmodel9.ViewModelFactory;


import app.support.TripHelper;

import viewmodel.LiveDataViewModel;

import app.task.TaskExecutor;

import welmeria.PoiRowPagerAdapter;
import itinerary2.ItineraryItemDecoration;

import journal6.ActionClickListener;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

public class ItineraryMapActivity extends BaseMapViewActivity<GalleryBinding> {
    public boolean mapModeEnabled = true;
    public Trip mapDelegate; // Not final, cleared in onDestroy
    public PoiRowPagerAdapter pagerAdapter; // Not final, cleared in onDestroy
    public boolean pendingReload = false;
    public Future pendingTask; // Not final, cleared in onDestroy

    public LegacyViewModel itineraryViewModel; // Not final, cleared in onDestroy
    public ViewModelFactory settingsViewModel; // Not final, cleared in onDestroy
    public DialogItineraryNameBinding locationTracker; // Not final, cleared in onDestroy

    public RefreshViewModelFactory mapController;
    public ContextStoreFactory contextStoreFactory;

    /**
     * Each observer is attached to one source in onCreateValidate and removed from that same
     * source in onDestroy: mapObserver to mapController, itineraryObserver to itineraryViewModel,
     * cameraObserver to the camera signal and routeObserver to contextStoreFactory.
     */
    public ItineraryObserver mapObserver = new ItineraryObserver(this, 1);
    public ItineraryObserver itineraryObserver = new ItineraryObserver(this, 2);
    public ItineraryObserver cameraObserver = new ItineraryObserver(this, 3);
    public ItineraryObserver routeObserver = new ItineraryObserver(this, 4);
    /**
     * Registered on the gallery pager in setupViews and unregistered in onDestroy before the
     * pager's adapter is cleared.
     */
    public PageSelectedCallback pageChangeCallback = new PageSelectedCallback(this, 12);
    public static final int DEFAULT_VALUE = 0;
    /** Receives the gallery pager's selected position. */
    public app.camera.DispatchTask positionCallback = new app.camera.DispatchTask(this, 0);
    /** Back from the itinerary map opens the itinerary. */
    public OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // openItinerary can be overridden, so in the switch subclass this callback shows the
            // visit-order dialog instead, and finish still runs afterwards.
            openItinerary();
            finish();
        }
    };
    public PositionFragmentBase cameraViewModel;

    @Override
    public Class getActivityClass() {
        return ItineraryActivity.class;
    }

    @Override
    public final String getCurrentSubjectKey() {
        // The subject key varies by activity class and current region. With currentId 5 it reads
        // "KY_CURRENT_SUBJECT_com.velbevik.view.itinerary.ItineraryActivity_5". The switch subclass
        // puts ItineraryMapActivity's name there instead.
        String name = this.getActivityClass().getName();
        // The region instance is obtained before the static currentId is read; the returned object
        // itself is not used.
        OfflineRegion.getInstance(this.getApplicationContext());
        return "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.currentId;
    }

    @Override
    public final String getPoiIdKey() {
        // Unlike the subject key, this always uses ItineraryActivity's name, so it is the same for
        // this class and the switch subclass:
        // id_poi_key_of_br_com.velbevik.view.itinerary.ItineraryActivity.
        return "id_poi_key_of_br_".concat(ItineraryActivity.class.getName());
    }

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // The callback is registered with this activity as lifecycle owner, so the dispatcher
        // drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
        UserPrefs userPref = UserPrefs.getInstance(this.getApplicationContext());
        // IS_MAP_MODE is stored as true for this class and false for ItineraryMapSwitchActivity.
        userPref.putBoolean("IS_MAP_MODE", !(this instanceof ItineraryMapSwitchActivity));
        // The stored poi id is cleared each time the screen is created, before any observer is
        // attached.
        userPref.removeKey(this.getPoiIdKey());

        this.settingsViewModel = (ViewModelFactory) TripHelper.getViewModelForActivity(ViewModelFactory.class, this);

        final LegacyViewModel createView = (LegacyViewModel) TripHelper.getViewModelForActivity(LegacyViewModel.class, this);
        ((GatedMutableLiveData) createView.getLiveData(true)).observe(this, this.itineraryObserver);
        this.itineraryViewModel = createView;

        final ContextStoreFactory createView2 = (ContextStoreFactory) TripHelper.getViewModelForActivity(ContextStoreFactory.class, this);
        ((ContextStore) createView2.getLiveData(true)).observe(this, this.routeObserver);
        this.contextStoreFactory = createView2;

        // The map source is set up by observeMapData, which is given mapObserver and this activity
        // and returns the object kept as mapController; onDestroy removes mapObserver from it.
        this.mapController = RefreshViewModelFactory.observeMapData(this.mapObserver, this);

        final PositionFragmentBase createView4 = (PositionFragmentBase) TripHelper.getViewModelForActivity(PositionFragmentBase.class, this);
        ((PositionLiveData) createView4.cameraUpdateSignal).observe(this, this.cameraObserver);
        this.cameraViewModel = createView4;

        // This fifth ItineraryObserver is held by no field of this activity, so
        // DialogItineraryNameBinding.release in onDestroy is the only step that undoes this setup.
        this.locationTracker = DialogItineraryNameBinding.create(new ItineraryObserver(this, 0), this);
    }

    @Override
    public final void onDestroy() {
        // Cleanup runs after super.onDestroy, and each source has its observer removed while both
        // references are still set; only then are both nulled.
        super.onDestroy();
        this.backPressCallback = null;

        final GalleryBinding viewBinding = (GalleryBinding) this.viewBinding;
        // viewBinding can be null here, for example if setupBinding threw before assigning it, so
        // the pager is touched only when a binding exists.
        if (viewBinding != null) {
            // The page callback is unregistered before the adapter is detached, while
            // pageChangeCallback still holds the registered instance.
            viewBinding.galleryPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
            ((GalleryBinding) this.viewBinding).galleryPager.setAdapter(null);
        }
        this.pagerAdapter = null;
        this.pageChangeCallback = null;
        this.mapDelegate = null;
        this.settingsViewModel = null;

        LiveDataViewModel.removeViewModelObserverSafely(this.contextStoreFactory, this.routeObserver);
        this.contextStoreFactory = null;
        this.routeObserver = null;
        // Any pending task is cancelled before the field is dropped.
        TaskExecutor.cancelTask(pendingTask);
        this.pendingTask = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.itineraryViewModel, this.itineraryObserver);
        this.itineraryViewModel = null;
        this.itineraryObserver = null;
        LiveDataViewModel.removeObserverSafely(this.cameraViewModel, this.cameraObserver);
        this.cameraViewModel = null;
        this.cameraObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.mapController, this.mapObserver);
        this.mapController = null;
        this.mapObserver = null;

        // The tracker created in onCreateValidate is released before its field is nulled.
        DialogItineraryNameBinding.release(this.locationTracker);
        this.locationTracker = null;
    }

    @Override
    public boolean onHandleOnBackPressed() {
        // Back always opens FensaRiaActivity and reports the press as handled.
        FensaRiaActivity.launch(this, true, false);
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final ViewBinding createBinding() {
        // Nothing is inflated here; this returns the binding that setupBinding stored, or null if
        // none has been stored yet.
        return (GalleryBinding) viewBinding;
    }

    @Override
    public void setupBinding() {
        View view = getLayoutInflater().inflate(R.layout.itinerary_map_activity, null, false);
        // missingId names the required view that was not found
        int missingId = R.id.itiCommonLayoutInc;
        View commonLayout = ViewBindings.findChildViewById(view, R.id.itiCommonLayoutInc);
        if (commonLayout != null) {
            // The binding covers the included common layout, not the root, and the toolbar
            // container is only checked for presence.
            final GalleryBinding viewBinding = GalleryBinding.bind(commonLayout);
            if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.toolbarFragment) != null) {
                // The root must be a ConstraintLayout, because it becomes the content view and is
                // passed to setupSystemMargin.
                final ConstraintLayout layout = (ConstraintLayout) view;
                this.viewBinding = viewBinding;
                this.setContentView(layout);
                // The screen is padded by the system bars.
                BaseInAppActivity.setupSystemMargin(layout, (info, bars) -> layout.setPadding(bars.left, bars.top, bars.right, bars.bottom));
                return;
            }
            missingId = R.id.toolbarFragment;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void setLoading(final boolean b) {
        // A map fragment already added under the tag is reused, so b decides the type only when no
        // tagged fragment exists yet: true gives GoogleMapFragment and false gives
        // SkTripMapFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (fragment == null) {
            if (b) {
                fragment = new GoogleMapFragment();
            } else {
                fragment = new SkTripMapFragment();
            }
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // A reused fragment is shown; a new one is added to mapContainer under the tag so that the
        // next call finds it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(((GalleryBinding) this.viewBinding).mapContainer, fragment, "CURRENT_FRAGMENT_MAP");
        }
        transaction.commit();
        // Pending transactions are run at once, so the map fragment is attached when this method
        // returns.
        this.getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void setupViews() {
        ((GalleryBinding) this.viewBinding).galleryPager.setVisibility(View.VISIBLE);
        ViewPager2 galleryPager = ((GalleryBinding) this.viewBinding).galleryPager;
        // getDimension returns pixels as a float, which is truncated to an int for the decoration.
        ItineraryItemDecoration decoration = new ItineraryItemDecoration((int) this.getResources()
                .getDimension(R.dimen.md_default_margin_in_card), 4);
        // Index -1 appends the decoration after any decorations already present.
        galleryPager.addItemDecoration(decoration, -1);
        // The adapter is built from the support fragment manager and this activity's lifecycle; it
        // is kept in pagerAdapter and detached from the pager in onDestroy.
        this.pagerAdapter = new PoiRowPagerAdapter(this.getSupportFragmentManager(), this.getLifecycle());
        ((GalleryBinding) this.viewBinding).galleryPager.setAdapter(this.pagerAdapter);
        ((GalleryBinding) this.viewBinding).galleryPager.registerOnPageChangeCallback(this.pageChangeCallback);
        ((TextViewStyleBase) ((GalleryBinding) this.viewBinding).mapBanner.bannerText).setOnClickListener(new ActionClickListener(this, 7));
    }

    public void openItinerary() {
        // The switch subclass overrides this method, so in that subclass both the back callback
        // and onActionButtonClick show the visit-order dialog instead.
        ItineraryActivity.start(this, true);
    }

    /** A tap on the map banner opens the itinerary. */
    public final void onActionButtonClick() {
        openItinerary();
    }
}
