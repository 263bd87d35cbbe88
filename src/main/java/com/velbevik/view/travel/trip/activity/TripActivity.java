package com.velbevik.view.travel.trip.activity;

import actions.ActivityAction;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bindings.RootBinding;

import callbacks.PromptHost;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewHalfScreen;
import com.velbevik.view.component.police.TextViewStyleBase;

import common.LayoutBinding;
import common.Registration;

import app.widget.FloatingMenu;

import app.image.ImageViewController;

import layouts.HeaderBinding;
import layouts.TopBarBinding;

import listeners.ActivityListener;

import live.BaseLiveData;

import loading.LoadTask;

import app.navigation2.AppUtils;

import ui.guidemap.ActivityObserver;
import livedata.LiveDataUtils;

import progress.ProgressDialogs;

import app.location5.LocationPermissionFlow;

import session.SessionLiveData;
import session.SessionViewModel;

import state.ScreenState;

import app.support.TripHelper;

import tasks.LocationUpdateTask;

import threads.TaskRunner;

import travel.MenuLiveData;
import travel.MenuViewModel;
import travel.ProfileLiveData;
import travel.ProfileViewModel;
import travel.TravelLiveData;
import travel.TravelViewModel;
import travel.TripsLiveData;
import travel.TripsViewModel;

import tripcallbacks.TripCallback;
import tripcallbacks.TripClickListener;
import tripcallbacks.TripObserver;
import tripcallbacks.TripRunnable;

import util.EventLogger;


import androidx.viewbinding.ViewBindings;

/**
 * Trip screen. It binds the trip layout, observes the session, trips, travel, menu and profile
 * view models, and passes prompt button clicks to the location-permission flow.
 */
public class TripActivity extends BaseActivity implements PromptHost {

    public static final int DEFAULT_REQUEST = 0;

    public MenuViewModel menuViewModel;

    public LayoutBinding binding;

    public FloatingMenu fabMenu;
    public SwipeRefreshLayout refreshLayout;

    public TravelViewModel travelViewModel;

    public TripsViewModel tripsViewModel;

    public ActivityListener listener = new ActivityListener(this, 6);
    public Registration registration;
    public TripObserver defaultObserver = new TripObserver(this, 1);
    public ProfileViewModel profileViewModel;
    public TripObserver travelObserver = new TripObserver(this, 2);
    public TripObserver menuObserver = new TripObserver(this, 3);
    public TripObserver tripsObserver = new TripObserver(this, 4);
    public TripHelper tripHelper;
    public ScreenState screenState;
    public ImageViewController headerLogo;
    public TripObserver profileObserver = new TripObserver(this, 5);

    public LocationPermissionFlow promptScheduler;
    public ActivityObserver sessionObserver = new ActivityObserver(this, 10);
    public SessionViewModel sessionViewModel;
    public int counter;
    public boolean isPending;

    /**
     * The extra key must match the one read back in onCreateValidate.
     */
    public static void startForceDownload(boolean forceDownload, FragmentActivity activity) {
        AppUtils.startIntentActivity(activity, new Intent(activity, TripActivity.class).putExtra("FORCE_DL", forceDownload), true);
    }

    /**
     * The refresh spinner is always switched on. showRefreshing only decides whether the menu is
     * reloaded too. Trips are submitted before travel, and each load uses its own live data's
     * context.
     */
    public final void loadTravel(boolean fromPageLoad, boolean showRefreshing) {
        refreshLayout.setRefreshing(true);
        if (showRefreshing) {
            menuViewModel.reload(true);
        }

        BaseLiveData tripsData = (TripsLiveData) tripsViewModel.getLiveData(false);
        Context tripsContext = tripsData.context;
        TaskRunner.runQueued(new LoadTask(tripsData, fromPageLoad, tripsContext, 3));
        BaseLiveData travelData = (TravelLiveData) travelViewModel.getLiveData(false);
        Context travelContext = travelData.context;
        TaskRunner.runQueued(new LoadTask(travelData, fromPageLoad, travelContext, 3));
    }

    @Override
    public final void showPrompt() {
        LocationPermissionFlow.requestStart(promptScheduler, this);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // Inflated without a parent and not attached. setContentView attaches it further down.
        View root = getLayoutInflater().inflate(R.layout.trip_activity, null, false);

        // Each required view is checked right after inflation. A layout edit that drops or renames
        // one fails here with an exception naming the resource ID, instead of failing later at
        // first use.
        TextViewStyleBase bookAPageBTN = (TextViewStyleBase) ViewBindings.findChildViewById(root, R.id.bookAPageBTN);
        if (bookAPageBTN == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.bookAPageBTN)));
        }
        LinearLayout bookAPageLL = (LinearLayout) ViewBindings.findChildViewById(root, R.id.bookAPageLL);
        if (bookAPageLL == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.bookAPageLL)));
        }
        Group canBeHiddenForSearchLL = (Group) ViewBindings.findChildViewById(root, R.id.canBeHiddenForSearchLL);
        if (canBeHiddenForSearchLL == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.canBeHiddenForSearchLL)));
        }

        View fabParent = ViewBindings.findChildViewById(root, R.id.fabParentID);
        if (fabParent == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.fabParentID)));
        }
        // The FAB children are only checked for presence. FloatingMenu looks them up itself from the
        // parent view.
        if ((Barrier) ViewBindings.findChildViewById(fabParent, R.id.fabBarrier) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.fabBarrier)));
        }
        if ((FrameLayout) ViewBindings.findChildViewById(fabParent, R.id.fabCreateLL) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.fabCreateLL)));
        }
        if ((TextViewStyleBase) ViewBindings.findChildViewById(fabParent, R.id.fabCreateTitleTV) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.fabCreateTitleTV)));
        }
        if ((IconTextView) ViewBindings.findChildViewById(fabParent, R.id.fabIconTV) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.fabIconTV)));
        }
        if ((FrameLayout) ViewBindings.findChildViewById(fabParent, R.id.fabImportLL) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.fabImportLL)));
        }
        if ((TextViewStyleBase) ViewBindings.findChildViewById(fabParent, R.id.fabImportTitleTV) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.fabImportTitleTV)));
        }
        if ((FrameLayout) ViewBindings.findChildViewById(fabParent, R.id.mainFABLL) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fabParent.getResources().getResourceName(R.id.mainFABLL)));
        }
        // The FAB parent must be a ConstraintLayout or this cast throws.
        ConstraintLayout fabParentLayout = (ConstraintLayout) fabParent;
        RootBinding fabBinding = new RootBinding(fabParentLayout, 15);

        View fakeBkgView = ViewBindings.findChildViewById(root, R.id.fakeBkgView);
        if (fakeBkgView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.fakeBkgView)));
        }
        CoordinatorLayout feedbackMessageCL = (CoordinatorLayout) ViewBindings.findChildViewById(root,
                R.id.feedbackMessageCL);
        if (feedbackMessageCL == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.feedbackMessageCL)));
        }
        // The inflated root must be a SwipeRefreshLayout or this cast throws. The same instance is
        // passed to the binding as both the root and the refresh layout.
        SwipeRefreshLayout swipeRoot = (SwipeRefreshLayout) root;
        if ((Barrier) ViewBindings.findChildViewById(root, R.id.headerBarrier) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.headerBarrier)));
        }
        LinearLayout menuItemLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.menuItemLayout);
        if (menuItemLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.menuItemLayout)));
        }
        LinearLayout parentWelcomeLL = (LinearLayout) ViewBindings.findChildViewById(root, R.id.parentWelcomeLL);
        if (parentWelcomeLL == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.parentWelcomeLL)));
        }
        View shadowView = ViewBindings.findChildViewById(root, R.id.shadowView);
        if (shadowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.shadowView)));
        }

        View topBar = ViewBindings.findChildViewById(root, R.id.top_bar_layout);
        if (topBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.top_bar_layout)));
        }
        if ((FragmentContainerView) ViewBindings.findChildViewById(topBar, R.id.fragment_notification) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(topBar.getResources().getResourceName(R.id.fragment_notification)));
        }
        if ((IconTextView) ViewBindings.findChildViewById(topBar, R.id.homeBtn) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(topBar.getResources().getResourceName(R.id.homeBtn)));
        }
        View menuButton = ViewBindings.findChildViewById(topBar, R.id.menuBtn);
        if (menuButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(topBar.getResources().getResourceName(R.id.menuBtn)));
        }
        if ((TextViewStyleBase) ViewBindings.findChildViewById(menuButton, R.id.myTripTitleTv) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(menuButton.getResources().getResourceName(R.id.myTripTitleTv)));
        }
        // The menu button root has to be a LinearLayout
        LinearLayout menuButtonLayout = (LinearLayout) menuButton;
        IconTextView settingTv = (IconTextView) ViewBindings.findChildViewById(topBar, R.id.settingTv);
        if (settingTv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(topBar.getResources().getResourceName(R.id.settingTv)));
        }
        // The top bar root must be a FrameLayout. Of its children, only the settings button is
        // kept in the binding.
        FrameLayout topBarLayout = (FrameLayout) topBar;
        TopBarBinding topBarBinding = new TopBarBinding();
        topBarBinding.root = topBarLayout;
        topBarBinding.settingButton = settingTv;

        FragmentContainerView tripFragmentRoot = (FragmentContainerView) ViewBindings.findChildViewById(root,
                R.id.tripFragmentRoot);
        if (tripFragmentRoot == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.tripFragmentRoot)));
        }
        View groupInfoView = ViewBindings.findChildViewById(root, R.id.tripGoupInfoOldLL);
        if (groupInfoView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.tripGoupInfoOldLL)));
        }
        TextViewStyleBase groupInfoNameTV = (TextViewStyleBase) ViewBindings.findChildViewById(groupInfoView,
                R.id.groupInfoNameTV);
        if (groupInfoNameTV == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(groupInfoView.getResources().getResourceName(R.id.groupInfoNameTV)));
        }
        ImageViewHalfScreen headerLogoIV = (ImageViewHalfScreen) ViewBindings.findChildViewById(groupInfoView,
                R.id.headerLogoIV);
        if (headerLogoIV == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(groupInfoView.getResources().getResourceName(R.id.headerLogoIV)));
        }
        // The group info root must be a FrameLayout or this cast throws.
        FrameLayout groupInfoLayout = (FrameLayout) groupInfoView;
        HeaderBinding groupInfoBinding = new HeaderBinding(groupInfoLayout, groupInfoNameTV, headerLogoIV, 13);
        TextViewStyleBase welcomeUserTv = (TextViewStyleBase) ViewBindings.findChildViewById(root,
                R.id.welcome_user_tv);
        if (welcomeUserTv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.welcome_user_tv)));
        }

        // swipeRoot appears twice on purpose: once as the binding root and once as the refresh
        // layout.
        binding = new LayoutBinding(swipeRoot, bookAPageBTN, bookAPageLL, canBeHiddenForSearchLL, fabBinding,
                fakeBkgView, feedbackMessageCL, swipeRoot, menuItemLayout,
                parentWelcomeLL, shadowView, topBarBinding, tripFragmentRoot, groupInfoBinding, welcomeUserTv, 3);
        // This must come before any findViewById on the activity below, such as the home button,
        // shadow and FAB parent. Before content is set those lookups return null and the calls on
        // them throw.
        setContentView(swipeRoot);
        BaseInAppActivity.setupSystemMargin((SwipeRefreshLayout) binding.root, new TripCallback(this));
        ((TextViewStyleBase) binding.bookAPageButton).setVisibility(View.GONE);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) binding.swipeRefreshLayout;
        util.AppUtils.styleRefreshLayout(swipeRefreshLayout);
        refreshLayout = swipeRefreshLayout;

        swipeRefreshLayout.setOnRefreshListener(new TripCallback(this));

        // This is the same homeBtn view already checked under the top bar, but resolved through
        // the activity.
        View homeButton = findViewById(R.id.homeBtn);
        // The home button is shown and clickable only when the landing address is non-empty.
        // Otherwise it is removed from layout.
        if (util.AppUtils.isNullOrEmpty("https://www.travel-brand.example/user/static/app-landing.html")) {
            homeButton.setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(new TripClickListener(this, 0));
        }

        ((IconTextView) ((TopBarBinding) binding.topBar).settingButton)
                .setOnClickListener(new TripClickListener(this, 1));

        // Both logo dimensions are read as floats from dimension resources and handed to
        // ImageViewController with the header image view.
        float appLogoHeight = util.AppUtils.getFloatDimension(R.dimen.appLogoHeaderPercentHeight, getApplicationContext());
        float appLogoWidth = util.AppUtils.getFloatDimension(R.dimen.appLogoHeaderPercentWidth, getApplicationContext());
        headerLogo = new ImageViewController(appLogoWidth, appLogoHeight,
                (ImageViewHalfScreen) ((HeaderBinding) binding.groupInfo).imageView);
        ((TextViewStyleBase) ((HeaderBinding) binding.groupInfo).textView).setVisibility(View.GONE);
        ((LinearLayout) binding.bookAPageLayout).setVisibility(View.GONE);

        ((TextViewStyleBase) binding.welcomeUserText).setVisibility(View.GONE);

        View shadow = findViewById(R.id.shadowView);
        View fabParentView = findViewById(R.id.fabParentID);

        fabMenu = new FloatingMenu(shadow, fabParentView, this);

        fabMenu.callback = new TripCallback(this);

        // This must run before loadTravel. loadTravel dereferences menuViewModel, tripsViewModel
        // and travelViewModel, which are only assigned here.
        travelComponentStarter();

        // getIntent is guarded against null. A missing FORCE_DL extra counts as no forced
        // download.
        Intent in = getIntent();
        boolean needForceLoad = false;
        if (in != null) {
            needForceLoad = in.getBooleanExtra("FORCE_DL", false);
        }
        // The force flag goes in as fromPageLoad. showRefreshing is true, so the menu is reloaded
        // as well.
        loadTravel(needForceLoad, true);

        // The scheduler is built before the deferred runnable is posted, so showPrompt and the
        // button callbacks find it set.
        promptScheduler = new LocationPermissionFlow(60, 2_460_000, false, new ActivityAction(this, 13), this);
        TaskRunner.runLater(new TripRunnable(this, 0));
        EventLogger.log(getApplicationContext(), "Load travel");
    }

    /**
     * Gets each view model and observes its live data with this activity as lifecycle owner. The
     * references are kept so onDestroy can detach the same observers.
     */
    private void travelComponentStarter() {
        SessionViewModel sessionModel = (SessionViewModel) TripHelper.getViewModelForActivity(SessionViewModel.class, this);
        SessionLiveData sessionData = (SessionLiveData) sessionModel.liveData;
        // Session live data must be non-null before observing.
        java.util.Objects.requireNonNull(sessionData);
        sessionData.observe(this, sessionObserver);
        sessionViewModel = sessionModel;

        TripsViewModel tripsModel = (TripsViewModel) TripHelper.getViewModelForActivity(TripsViewModel.class, this);
        ((TripsLiveData) tripsModel.getLiveData(true)).observe(this, tripsObserver);
        tripsViewModel = tripsModel;

        TravelViewModel travelModel = (TravelViewModel) TripHelper.getViewModelForActivity(TravelViewModel.class, this);
        ((TravelLiveData) travelModel.getLiveData(true)).observe(this, travelObserver);
        travelViewModel = travelModel;

        MenuViewModel menuModel = (MenuViewModel) TripHelper.getViewModelForActivity(MenuViewModel.class, this);
        ((MenuLiveData) menuModel.getLiveData(true)).observe(this, menuObserver);
        menuViewModel = menuModel;

        ProfileViewModel profileModel = (ProfileViewModel) TripHelper.getViewModelForActivity(ProfileViewModel.class, this);
        ((ProfileLiveData) profileModel.getLiveData(true)).observe(this, profileObserver);
        profileViewModel = profileModel;

        // The returned registration is kept so onDestroy can unregister it.
        registration = Registration.register(new TripObserver(this, 0), this);
    }


    /**
     * Each view model is detached from its observer before either reference is cleared, because
     * LiveDataUtils.removeObserverSafely needs both.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LiveDataUtils.removeObserverSafely(tripsViewModel, tripsObserver);
        tripsViewModel = null;
        tripsObserver = null;

        LiveDataUtils.removeObserverSafely(travelViewModel, travelObserver);
        travelViewModel = null;
        travelObserver = null;

        LiveDataUtils.removeObserverSafely(menuViewModel, menuObserver);
        menuViewModel = null;
        menuObserver = null;

        LiveDataUtils.removeObserverSafely(profileViewModel, profileObserver);
        profileViewModel = null;
        profileObserver = null;

        ((LinearLayout) binding.menuItemLayout).removeAllViews();
        binding = null;
        headerLogo = null;

        // fabMenu is released only if it was created.
        if (fabMenu != null) {
            fabMenu.release();
            fabMenu = null;
        }
        refreshLayout = null;
        listener = null;
        // Unregistered before the reference is cleared.
        Registration.unregister(registration);
        registration = null;
        defaultObserver = null;
        screenState = null;
        tripHelper = null;
        // The scheduler is released before its reference is cleared.
        LocationPermissionFlow.release(promptScheduler);
        promptScheduler = null;
        // The session observer is detached through its own call, separate from the other view
        // models.
        LiveDataUtils.removeObserverSafely(sessionViewModel, sessionObserver);
        sessionViewModel = null;
        sessionObserver = null;
    }

    @Override
    public final void onLocationReceived(int locationRequestId, Location location) {
        super.onLocationReceived(locationRequestId, location);
        // Only this request ID starts a background location update. Every other ID is handled by
        // the base class alone.
        if (locationRequestId == 726) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            TaskRunner.runInBackground(new LocationUpdateTask(this, latitude, longitude));
        }
    }

    @Override
    public final void onLocationWaitingStart(int locationRequestId) {
        super.onLocationWaitingStart(locationRequestId);
        // A progress dialog is shown only for this request ID. The matching hide is in
        // onLocationWaitingEnd.
        if (locationRequestId == 726) {
            ProgressDialogs.show(59600, this);
        }
    }

    @Override
    public final void onLocationWaitingEnd(int locationRequestId) {
        super.onLocationWaitingEnd(locationRequestId);
        if (locationRequestId == 726) {
            ProgressDialogs.hide(this);
        }
    }

    @Override
    public final void onPositiveBtnClick(
        int messageCode, String fromWho, Object messageParam) {
        super.onPositiveBtnClick(messageCode, fromWho, messageParam);
        // Every positive click is forwarded to the scheduler after the base class has handled it.
        LocationPermissionFlow.dispatchAny(messageCode, this, promptScheduler);
    }

    @Override
    public final void onNegativeBtnClick(
        int messageCode, String fromWho, Object messageParam) {
        super.onNegativeBtnClick(messageCode, fromWho, messageParam);
        // The scheduler sees every negative click. The log-out message additionally logs the user
        // out.
        LocationPermissionFlow.dispatchResult(messageCode, this, promptScheduler);
        if (messageCode == R.string.Log_out_from_account) {
            logout();
        }
    }

    
    @Override
    public final void onNeutralBtnClick(
        int messageCode, String fromWho, Object messageParam) {
        super.onNeutralBtnClick(messageCode, fromWho, messageParam);
        // Neutral clicks go to the scheduler after the base class, like the other two buttons.
        LocationPermissionFlow.recordSkip(messageCode, this, promptScheduler);
    }
}
