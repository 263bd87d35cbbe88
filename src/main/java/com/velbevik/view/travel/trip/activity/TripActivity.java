/*
 * Builds the trip screen by hand from the trip_activity layout. Each required child view is looked
 * up, and if one is missing a NullPointerException naming its resource is thrown; the views found
 * are then packed into LayoutBinding, TopBarBinding, HeaderBinding and RootBinding.
 * onCreateValidate wires the refresh, home, settings and floating-menu listeners, attaches
 * observers to the session, trips, travel and menu view models through travelComponentStarter, and
 * starts the first load with loadTravel, using the FORCE_DL extra that startForceDownload sets.
 * Location callbacks for one request id and the dialog button clicks are routed to
 * LocationPermissionFlow. onDestroy detaches the four observers, releases the menu, registration
 * and flow, and clears the fields.
 */
package com.velbevik.view.travel.trip.activity;

import app.ui.action.ActionTask;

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
import callbacks.ResultCallback;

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

import app.guides2.TypedHolder;

import data.live.ApplicationLiveData;
import data.live.GatedLiveData;

import app.journal.JournalLoader;

import app.navigation2.AppUtils;

import app.ui.ChangeObserver;
import livedata.LiveDataUtils;

import app.waiting.ui.WaitingDialog;

import app.location5.LocationPermissionFlow;

import session.SessionLiveData;
import session.SessionViewModel;

import state.ScreenState;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.sync.db.Ancillary;
import app.sync3.ContextViewModelFactory;
import app.sync3.MenuItemsViewModelFactory;
import app.sync3.PlainViewModelFactory;
import app.sync3.SyncStatusViewModelFactory;

import app.trip.activity.TripActivityClickListener;
import app.trip.activity.TripActivityListener;
import app.trip.activity.TripActivityObserver;
import app.trip.activity.TripActivityTask;
import app.trip.tracking.TrackingInfo;

import util.EventLogger;


import androidx.viewbinding.ViewBindings;

/**
 * Trip screen. It binds the trip layout, observes the session, trips, travel, menu and profile
 * view models, and passes prompt button clicks to the location-permission flow.
 */
public class TripActivity extends BaseActivity implements PromptHost {

    public static final int DEFAULT_REQUEST = 0;
    public static final int NO_FLAGS = 0;

    /**
     * Set in travelComponentStarter after its observer is attached. loadTravel calls
     * reloadData(true) on it only when showRefreshing is true, and onDestroy removes menuObserver
     * before nulling it.
     */
    public ContextViewModelFactory menuViewModel;

    /**
     * Built in onCreateValidate from the views found there. Its root and swipeRefreshLayout are
     * the same inflated SwipeRefreshLayout. onDestroy empties menuItemLayout before dropping it.
     */
    public LayoutBinding viewBinding;

    /**
     * Created over the shadow view and the FAB parent after setContentView. onDestroy releases it
     * only when it is non-null.
     */
    public FloatingMenu fabMenu;
    /**
     * Same object as viewBinding.swipeRefreshLayout. loadTravel turns its spinner on first thing,
     * so it has to be assigned before the first loadTravel call in onCreateValidate.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Its live data is observed by travelObserver, and loadTravel schedules a JournalLoader on it.
     */
    public SyncStatusViewModelFactory travelViewModel;

    /**
     * Its live data is observed by tripsObserver, and loadTravel schedules a JournalLoader on it
     * before the travel one.
     */
    public MenuItemsViewModelFactory tripsViewModel;

    /** Handles the clicks on the menu buttons that TripActivityObserver kind 4 builds. */
    public ResultCallback menuItemListener = new TypedHolder(this, 6);
    /** Whether the menu buttons are shown. */
    public boolean menuItemViews;
    /**
     * Returned by Registration.register with TripActivityObserver kind 0 at the end of
     * travelComponentStarter, and handed to Registration.unregister in onDestroy before it is
     * cleared.
     */
    public Registration registration;
    /** Observes the guide sync work that scheduleBackgroundWork starts. */
    public TripActivityObserver syncCallback = new TripActivityObserver(this, 1);
    /**
     * In this class it only supplies tripsState; its live data gets no observer here.
     */
    public PlainViewModelFactory profileViewModel;
    /** Whether the trip list is to be shown (true) or reloaded (false); see TripActivityObserver. */
    public GatedLiveData tripsState;
    /**
     * Observer kinds 2, 3 and 4 watch the travel, menu and trips live data respectively. Each is
     * attached in travelComponentStarter and removed, then nulled, in onDestroy.
     */
    public TripActivityObserver travelObserver = new TripActivityObserver(this, 2);
    public TripActivityObserver menuObserver = new TripActivityObserver(this, 3);
    public TripActivityObserver tripsObserver = new TripActivityObserver(this, 4);
    public TripHelper tripHelper;
    public ScreenState screenState;
    /**
     * Drives the header logo image view, sized from the two logo dimension resources read in
     * onCreateValidate.
     */
    public ImageViewController headerImage;
    public Ancillary pendingRequest;
    public TrackingInfo trackingCallback;
    /** The top system inset, padded onto the top bar. */
    public int pendingState;
    public boolean showBanner;

    /**
     * Created as the last object in onCreateValidate. showPrompt and the three dialog button
     * callbacks pass it to LocationPermissionFlow, and onDestroy releases it.
     */
    public LocationPermissionFlow promptScheduler;
    /**
     * ChangeObserver kind 10, attached to the session live data in travelComponentStarter and
     * detached last in onDestroy.
     */
    public ChangeObserver sessionObserver = new ChangeObserver(this, 10);
    public SessionViewModel sessionViewModel;
    public int counter;
    public boolean isPending;

    /**
     * Starts this activity with the FORCE_DL extra. onCreateValidate reads that extra back and
     * passes it as the fromPageLoad argument of the first loadTravel call.
     */
    public static void startForceDownload(boolean forceDownload, FragmentActivity activity) {
        AppUtils.startIntentActivity(activity, new Intent(activity, TripActivity.class).putExtra("FORCE_DL", forceDownload), true);
    }

    /**
     * Turns the refresh spinner on and reloads the menu data only if showRefreshing is set. It
     * then queues two JournalLoaders on the image thread, first for trips and then for travel.
     * Each loader gets the live data, the fromPageLoad flag, that live data's own context and kind
     * 3. The method returns without waiting and never clears the spinner itself.
     */
    public final void loadTravel(boolean fromPageLoad, boolean showRefreshing) {
        refreshLayout.setRefreshing(true);
        if (showRefreshing) {
            menuViewModel.reloadData(true);
        }

        // getLiveData(false) is cast to ApplicationLiveData so that its context field can be read.
        // A live data of another type would throw ClassCastException here.
        ApplicationLiveData tripsData = (ApplicationLiveData) tripsViewModel.getLiveData(false);
        Context tripsContext = tripsData.context;
        TaskExecutor.runOnImageThread(new JournalLoader(tripsData, fromPageLoad, tripsContext, 3));
        ApplicationLiveData travelData = (ApplicationLiveData) travelViewModel.getLiveData(false);
        Context travelContext = travelData.context;
        TaskExecutor.runOnImageThread(new JournalLoader(travelData, fromPageLoad, travelContext, 3));
    }

    /**
     * PromptHost entry point. It asks the location-permission flow to start, with this activity as
     * host.
     */
    @Override
    public final void showPrompt() {
        LocationPermissionFlow.requestStart(promptScheduler, this);
    }

    /**
     * Runs the superclass validation first, then builds the bindings, listeners and view models in
     * an order that matters. refreshLayout and the view models must exist before loadTravel runs,
     * and the prompt flow is created only after the first load has been queued.
     */
    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // Inflated with no parent and not attached. The root becomes the content view only after
        // every lookup below succeeds, so a missing view fails before anything is shown.
        View root = getLayoutInflater().inflate(R.layout.trip_activity, null, false);

        // Every required view follows one pattern: findChildViewById, and on null a
        // NullPointerException whose message ends with getResourceName of the missing ID, for
        // example the full resource name of bookAPageBTN.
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

        // Lookups for the FAB children search inside the FAB parent rather than the root, so their
        // error messages are built from fabParent's resources.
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
        // The FAB parent must be a ConstraintLayout, or this cast throws ClassCastException before
        // RootBinding wraps it.
        ConstraintLayout fabParentLayout = (ConstraintLayout) fabParent;
        RootBinding fabBinding = new RootBinding(fabParentLayout);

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
        // The inflated root itself must be a SwipeRefreshLayout. It is later passed to
        // LayoutBinding twice, once as the root and once as the refresh layout.
        SwipeRefreshLayout swipeRoot = (SwipeRefreshLayout) root;
        // The header barrier is only checked for presence and is not kept in any binding.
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

        // Top-bar children are searched inside topBar, and myTripTitleTv is searched one level
        // deeper inside menuBtn.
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
        FrameLayout topBarLayout = (FrameLayout) topBar;
        // Only root and settingButton are filled in here. The home button is fetched again later
        // with findViewById, and the menu button layout is not stored.
        TopBarBinding topBarBinding = new TopBarBinding();
        topBarBinding.root = topBarLayout;
        topBarBinding.settingButton = settingTv;

        FragmentContainerView tripFragmentRoot = (FragmentContainerView) ViewBindings.findChildViewById(root,
                R.id.tripFragmentRoot);
        if (tripFragmentRoot == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.tripFragmentRoot)));
        }
        // The resource ID is used with its spelling as it stands. Its two children become the text
        // and image views of HeaderBinding.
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
        FrameLayout groupInfoLayout = (FrameLayout) groupInfoView;
        HeaderBinding groupInfoBinding = new HeaderBinding(groupInfoLayout, groupInfoNameTV, headerLogoIV);
        TextViewStyleBase welcomeUserTv = (TextViewStyleBase) ViewBindings.findChildViewById(root,
                R.id.welcome_user_tv);
        if (welcomeUserTv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.welcome_user_tv)));
        }

        // Argument order matters: swipeRoot appears first as the root and again as the refresh
        // layout. The FAB, top-bar and header sub-bindings sit in between.
        viewBinding = new LayoutBinding(swipeRoot, bookAPageBTN, bookAPageLL, canBeHiddenForSearchLL, fabBinding,
                fakeBkgView, feedbackMessageCL, swipeRoot, menuItemLayout,
                parentWelcomeLL, shadowView, topBarBinding, tripFragmentRoot, groupInfoBinding, welcomeUserTv);
        // Reached only after every required view was found, so the screen is never shown
        // half-built.
        setContentView(swipeRoot);
        BaseInAppActivity.setupSystemMargin(viewBinding.root, new TripActivityListener(this));
        // The book-a-page button and its layout, the group name text and the welcome text all
        // start hidden.
        viewBinding.bookAPageButton.setVisibility(View.GONE);

        SwipeRefreshLayout swipeRefreshLayout = viewBinding.swipeRefreshLayout;
        util.AppUtils.styleRefreshLayout(swipeRefreshLayout);
        // Styled first, then stored, so loadTravel's setRefreshing acts on the styled layout.
        refreshLayout = swipeRefreshLayout;

        // A pull to refresh goes to a fresh TripActivityListener, a separate instance from the one
        // given to setupSystemMargin.
        swipeRefreshLayout.setOnRefreshListener(new TripActivityListener(this));

        View homeButton = findViewById(R.id.homeBtn);
        // The home button's visibility depends on util.AppUtils.isNullOrEmpty applied to a fixed
        // string. When that call reports non-empty, the button is shown and wired to click kind 0.
        if (util.AppUtils.isNullOrEmpty("https://www.travel-brand.example/user/static/app-landing.html")) {
            homeButton.setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(new TripActivityClickListener(this, 0));
        }

        // Settings clicks use TripActivityClickListener kind 1, while the home button uses kind 0.
        viewBinding.topBar.settingButton.setOnClickListener(new TripActivityClickListener(this, 1));

        // Both logo dimensions are read as floats from dimension resources and handed to
        // ImageViewController with the header image view.
        float appLogoHeight = util.AppUtils.getFloatDimension(R.dimen.appLogoHeaderPercentHeight, getApplicationContext());
        float appLogoWidth = util.AppUtils.getFloatDimension(R.dimen.appLogoHeaderPercentWidth, getApplicationContext());
        // Height is read first, but ImageViewController takes the width before the height.
        headerImage = new ImageViewController(appLogoWidth, appLogoHeight, viewBinding.groupInfo.imageView);
        viewBinding.groupInfo.textView.setVisibility(View.GONE);
        viewBinding.bookAPageLayout.setVisibility(View.GONE);

        viewBinding.welcomeUserText.setVisibility(View.GONE);

        View shadow = findViewById(R.id.shadowView);
        // Both views are fetched again with findViewById after setContentView. FloatingMenu takes
        // the shadow first and then the FAB parent.
        View fabParentView = findViewById(R.id.fabParentID);

        fabMenu = new FloatingMenu(shadow, fabParentView, this);

        fabMenu.callback = new TripActivityListener(this);

        // Must run before loadTravel, because it assigns tripsViewModel, travelViewModel and
        // menuViewModel, which loadTravel dereferences.
        travelComponentStarter();

        Intent in = getIntent();
        // A missing intent or a missing extra both give false. The first load always passes
        // showRefreshing as true, so the menu data reloads on every creation.
        boolean needForceLoad = false;
        if (in != null) {
            needForceLoad = in.getBooleanExtra("FORCE_DL", false);
        }
        loadTravel(needForceLoad, true);

        // Built after the first load has been queued. The two numbers and false are passed as they
        // stand, and ActionTask kind 13 is its action.
        promptScheduler = new LocationPermissionFlow(60, 2_460_000, false, new ActionTask(this, 13), this);
        // TripActivityTask kind 0 runs on the disk thread, apart from the image-thread loaders
        // queued by loadTravel.
        TaskExecutor.runOnDiskThread(new TripActivityTask(this, 0));
        EventLogger.log(getApplicationContext(), "Load travel");
    }

    /**
     * Each view model comes from TripHelper.getViewModelForActivity. Its live data is observed
     * with this activity as lifecycle owner, and only then is the model stored in its field. The
     * session live data goes through requireNonNull, so a null value throws here. The profile live
     * data is kept as tripsState without an observer, and the registration comes last.
     */
    private void travelComponentStarter() {
        SessionViewModel sessionModel = TripHelper.getViewModelForActivity(SessionViewModel.class, this);
        SessionLiveData sessionData = (SessionLiveData) sessionModel.getLiveData(true);
        java.util.Objects.requireNonNull(sessionData);
        sessionData.observe(this, sessionObserver);
        sessionViewModel = sessionModel;

        MenuItemsViewModelFactory tripsModel = TripHelper.getViewModelForActivity(MenuItemsViewModelFactory.class, this);
        tripsModel.getLiveData(true).observe(this, tripsObserver);
        tripsViewModel = tripsModel;

        SyncStatusViewModelFactory travelModel = TripHelper.getViewModelForActivity(SyncStatusViewModelFactory.class, this);
        travelModel.getLiveData(true).observe(this, travelObserver);
        travelViewModel = travelModel;

        ContextViewModelFactory menuModel = TripHelper.getViewModelForActivity(ContextViewModelFactory.class, this);
        menuModel.getLiveData(true).observe(this, menuObserver);
        menuViewModel = menuModel;

        PlainViewModelFactory profileModel = TripHelper.getViewModelForActivity(PlainViewModelFactory.class, this);
        tripsState = (GatedLiveData) profileModel.getLiveData(true);
        profileViewModel = profileModel;

        registration = Registration.register(new TripActivityObserver(this, 0), this);
    }

    /** Reloads the trips (menu items) and the travel sync; used when a sync work succeeded. */
    public final void loadTripData(boolean fromPageLoad, boolean showRefreshing) {
        loadTravel(fromPageLoad, showRefreshing);
    }


    /**
     * Each view model is detached from its observer before either reference is cleared, because
     * LiveDataUtils.removeObserverSafely needs both.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each view model and its observer are removed together, and only then are both nulled.
        // The trips, travel and menu pairs are handled first; the session pair is handled at the
        // end.
        LiveDataUtils.removeObserverSafely(tripsViewModel, tripsObserver);
        tripsViewModel = null;
        tripsObserver = null;

        LiveDataUtils.removeObserverSafely(travelViewModel, travelObserver);
        travelViewModel = null;
        travelObserver = null;

        LiveDataUtils.removeObserverSafely(menuViewModel, menuObserver);
        menuViewModel = null;
        menuObserver = null;

        profileViewModel = null;
        tripsState = null;

        // Views added to menuItemLayout are removed while the binding is still reachable. After
        // that the binding is dropped.
        viewBinding.menuItemLayout.removeAllViews();
        viewBinding = null;
        headerImage = null;

        // Guarded because fabMenu is set only late in onCreateValidate, after every view lookup
        // has passed.
        if (fabMenu != null) {
            fabMenu.release();
            fabMenu = null;
        }
        refreshLayout = null;
        menuItemListener = null;
        // Unregistered before the field is cleared, since unregister needs the same object that
        // register returned.
        Registration.unregister(registration);
        registration = null;
        syncCallback = null;
        screenState = null;
        tripHelper = null;
        // Released before the field is nulled; showPrompt and the dialog callbacks use this same
        // object.
        LocationPermissionFlow.release(promptScheduler);
        promptScheduler = null;
        LiveDataUtils.removeObserverSafely(sessionViewModel, sessionObserver);
        sessionViewModel = null;
        sessionObserver = null;
    }

    @Override
    public final void onLocationReceived(int locationRequestId, Location location) {
        // The superclass sees every location result. Only request id 726 also sends its latitude
        // and longitude to a LocationUpdateTask on the disk thread.
        super.onLocationReceived(locationRequestId, location);
        if (locationRequestId == 726) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            TaskExecutor.runOnDiskThread(new tasks.LocationUpdateTask(this, latitude, longitude));
        }
    }

    @Override
    public final void onLocationWaitingStart(int locationRequestId) {
        // Paired with onLocationWaitingEnd: for request id 726 a waiting dialog of a fixed type is
        // shown here and removed there.
        super.onLocationWaitingStart(locationRequestId);
        if (locationRequestId == 726) {
            WaitingDialog.showDialogForType(59600, this);
        }
    }

    @Override
    public final void onLocationWaitingEnd(int locationRequestId) {
        super.onLocationWaitingEnd(locationRequestId);
        if (locationRequestId == 726) {
            WaitingDialog.removeExistingDialog(this);
        }
    }

    @Override
    public final void onPositiveBtnClick(
        int messageCode, String fromWho, Object messageParam) {
        // Every positive click, whatever its message code, is handed to
        // LocationPermissionFlow.dispatchAny after the superclass handling.
        super.onPositiveBtnClick(messageCode, fromWho, messageParam);
        LocationPermissionFlow.dispatchAny(messageCode, this, promptScheduler);
    }

    @Override
    public final void onNegativeBtnClick(
        int messageCode, String fromWho, Object messageParam) {
        // The flow's dispatchResult runs for every negative click first. Only the
        // Log_out_from_account message code then also calls logout.
        super.onNegativeBtnClick(messageCode, fromWho, messageParam);
        LocationPermissionFlow.dispatchResult(messageCode, this, promptScheduler);
        if (messageCode == R.string.Log_out_from_account) {
            logout();
        }
    }

    
    @Override
    public final void onNeutralBtnClick(
        int messageCode, String fromWho, Object messageParam) {
        // Neutral clicks are recorded by LocationPermissionFlow.recordSkip for every message code
        // after the superclass handling.
        super.onNeutralBtnClick(messageCode, fromWho, messageParam);
        LocationPermissionFlow.recordSkip(messageCode, this, promptScheduler);
    }
}
