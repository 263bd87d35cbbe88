/*
 * Runs the guide home screen. onViewCreated wires the MotionLayout header, the row list and the
 * nearby, favorite, search and augmented reality buttons, registers LiveData observers and creates
 * two LocationPermissionFlow waiters. Button clicks route through onClick by view id. Location
 * requests come back through the onLocation callbacks keyed by request code, and dialog buttons
 * through the BtnClick callbacks, which forward to both waiters. Observers, launchers, loaders and
 * view references are kept in fields so onDestroy can unregister and release them. The location
 * callbacks use buttons assigned in onViewCreated.
 */
package com.velbevik.view.guide;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;

import guide.adapter.GuideRowAdapter;
import app.dispatch6.DialogItineraryNameBinding;
import app.navigation.GuideFragment;
import guide.callbacks.GeofenceDialogHelper;
import guide.callbacks.GuideActionCallback;
import guide.callbacks.GuideFavoriteLoader;
import guide.callbacks.GuideLiveDataObserver;
import guide.callbacks.GuideReloadAction;
import util.AppUtils;
import fragments.BaseFragment;
import app.guide.task.BackPressCallback;
import app.guide.task.GuideTask;
import result.ActivityResultLauncherHolder;
import app.location5.LocationPermissionFlow;
import app.login2.MultiActionClickListener;
import app.login2.RegisterDialogFragment;
import app.login2.ValueCallback;
import app.fensaria.TripMotionListener;

import viewmodel.LiveDataViewModel;
import place.AddPoiDialog;
import app.poi2.Currency2;
import app.prefs.DispatchTask;
import app.prefs.UserPrefs;
import app.storage.PreferenceStore;
import nortaria.NortaRiaDialog;
import nortaria.SubjectSelectionListener;
import nortaRia.SubjectSelectListener;
import app.support.TripHelper;
import app.task.TaskExecutor;
import theme.colors.ColorScheme;
import app.util.AppHelpers;
import app.util3.AnalyticsLogger;
import app.util3.AppSettings;
import util.MiscUtils;
import app.util3.UserSessionManager;
import app.refresh.RefreshingContextStore;
import app.viewmodel.ContextViewModelFactory;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.view.component.OnClickWhenDisableLinearLayout;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.WaitingButton;

import java.util.concurrent.ExecutorService;

public class GuideActivityFragment extends BaseFragment implements View.OnClickListener, SubjectSelectListener, SubjectSelectionListener, ValueCallback {

    /**
     * Registered in onCreate against this fragment, so it is removed when the fragment is destroyed.
     */
    public final BackPressCallback backPressedCallback = new BackPressCallback(this, 14);

    public Currency2 locationHelper;
    public Currency2 locationHelperAlt;
    public GuideRowAdapter listAdapter;
    public StickyListHeadersRecyclerGridView recyclerList;
    public TextView backButton;
    public WaitingButton nearByButton;
    public WaitingButton favoriteButton;
    public WaitingButton augmentedRealityButton;
    public MotionLayout motionLayout;
    public OnClickWhenDisableLinearLayout arButton;
    public View bannerView;
    public DialogItineraryNameBinding mapLoader;

    /**
     * The click helper and three observers are built once per instance in the constructor.
     * onViewCreated can then register these same objects, and onDestroy can remove them by
     * identity. The observers carry the distinct codes 0, 2 and 3.
     */
    public GeofenceDialogHelper itemClickListener;
    public LocationPermissionFlow nearByWaiter;
    public LocationPermissionFlow favoriteWaiter;
    public GuideLiveDataObserver nearByCallback;
    public GuideLiveDataObserver permissionCallback;
    public GuideLiveDataObserver favoriteCallback;

    /**
     * Kept so onDestroy can detach permissionCallback from the activity-scoped LiveData it
     * observes.
     */
    public ContextViewModelFactory dataLoader;

    public ColorScheme toolbarColorHelper;
    public ActivityResultLauncherHolder launcherLocation;
    public ActivityResultLauncherHolder launcherFavorite;
    public ActivityResultLauncherHolder launcherAr;

    public GuideActivityFragment() {
        itemClickListener = new GeofenceDialogHelper(this);
        nearByCallback = new GuideLiveDataObserver(0, this);
        permissionCallback = new GuideLiveDataObserver(2, this);
        favoriteCallback = new GuideLiveDataObserver(3, this);
    }

 

    /**
     * Registers three result launchers, each with a GuideActionCallback for this fragment and code
     * 1, 2 or 3. The favorite one goes through registerPermissionLauncher, the location and AR
     * ones through registerActionLauncher. onPositiveBtnClick passes launcherFavorite and
     * launcherAr on, and onDestroy cancels all three.
     */
    @Override public final void registerLaunchers() {
        super.registerLaunchers();
        launcherLocation = TripHelper.registerActionLauncher(new GuideActionCallback(1, this), this);
        launcherFavorite = TripHelper.registerPermissionLauncher(new GuideActionCallback(2, this), this);
        launcherAr = TripHelper.registerActionLauncher(new GuideActionCallback(3, this), this);
    }

    /**
     * Tints the back button by blending at the given alpha, then picks the status bar appearance.
     * Strictly above 0.5 it follows the is_mostly_white_topBarBkgColor resource; otherwise it
     * passes false, so alpha 0.5 itself takes the false branch. When backButton is set, this needs
     * toolbarColorHelper, which exists only from onCreate to onDestroy.
     */
    public final void updateTopBarAlpha(float alpha) {
        if (backButton != null) {
            backButton.setTextColor(toolbarColorHelper.blendColor(alpha, true));
        }

        if (alpha > 0.5f) {
            boolean b = getResources().getBoolean(R.bool.is_mostly_white_topBarBkgColor);
            getContext();
            TripHelper.applyStatusBarAppearance(b, true, this);
        } else {
            getContext();
            TripHelper.applyStatusBarAppearance(false, true, this);
        }
    }

    @Override
    public final void onSubjectSelected(final int poiId, int subJectId, boolean ignored) {
        // Opens the add POI dialog as a child fragment for this poi and subject, with the
        // constants -1, false and -1 for the other parameters.
        AddPoiDialog.showAddPoi(-1, poiId, subJectId, false, -1, getChildFragmentManager());
    }

    @Override
    public final void onItemSelected(final int poiId) {
        NortaRiaDialog.showDialog(poiId, getChildFragmentManager());
    }

    @Override
    public final void onClick(View v) {
        // Every button wired in onViewCreated shares this handler; onGuideButtonClick branches on
        // the clicked view's id.
        int id = v.getId();
        app.sync.AppUtils.onGuideButtonClick(id, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, because updateTopBarAlpha reads it whenever the back
        // button is present.
        toolbarColorHelper = new ColorScheme(getContext());
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.guide_activity_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        backButton = null;
        nearByButton = null;
        favoriteButton = null;
        augmentedRealityButton = null;
        // Items are cleared while recyclerList still points at the list, and the adapter is
        // cancelled before its reference is dropped.
        MiscUtils.clearRecyclerItems(recyclerList);
        recyclerList = null;
        MiscUtils.cancelQuietly(listAdapter);
        listAdapter = null;
        arButton = null;
        itemClickListener = null;
        motionLayout = null;
        locationHelper = null;
        locationHelperAlt = null;
        toolbarColorHelper = null;
        // Observers are removed before their fields are nulled, since each removal call needs
        // them. permissionCallback was observed against the activity's lifecycle, so without this
        // removal it would stay registered after this fragment is gone.
        LiveDataViewModel.removeViewModelObserverSafely(dataLoader, permissionCallback);
        dataLoader = null;
        permissionCallback = null;
        LiveDataViewModel.removeObserverSafely(null, nearByCallback);
        nearByCallback = null;
        favoriteCallback = null;
        // The loader, the launchers and both waiters are each released through their helpers
        // before their fields are cleared.
        DialogItineraryNameBinding.release(mapLoader);
        mapLoader = null;
        TripHelper.cancelCallback(launcherLocation);
        launcherLocation = null;
        TripHelper.cancelCallback(launcherFavorite);
        launcherFavorite = null;
        TripHelper.cancelCallback(launcherAr);
        launcherAr = null;
        LocationPermissionFlow.release(nearByWaiter);
        nearByWaiter = null;
        LocationPermissionFlow.release(favoriteWaiter);
        favoriteWaiter = null;
        bannerView = null;
    }

    // request 737 belongs to the nearby button, 736 to the augmented reality button
    @Override
    public final void onLocationOutOfBound(int locationId, Location outBoundLocation) {
        // Only the two known request codes are handled. For either one, the button's loading state
        // stops first and then the destination-not-reached dialog opens; any other code is
        // ignored.
        if (locationId == 737) {
            nearByButton.hideLoading();
        } else if (locationId == 736) {
            augmentedRealityButton.hideLoading();
        }
        if (locationId == 736 || locationId == 737) {
            AppHelpers.showDestinationNotReachedDialog(getActivity());
        }
    }

    @Override
    public final void onLocationReceived(int locationId, Location currentLocation) {

        // For the AR request, loading stops and AugmentedRealityActivity starts, unless TripHelper
        // reports the activity unavailable, in which case nothing more happens.
        if (locationId == 736) {
            augmentedRealityButton.hideLoading();
            FragmentActivity activity = getActivity();
            int index = AugmentedRealityActivity.DEFAULT_INDEX;
            if (TripHelper.isActivityUnavailable(activity)) {
                return;
            }
            app.navigation2.AppUtils.startActivityOfClass(activity, AugmentedRealityActivity.class, true);
        } else if (locationId == 737) {
            // For the nearby request, the received location is handed to a DispatchTask with code
            // 12 on the IO thread instead of being handled in this callback.
            TaskExecutor.runOnIoThread(new DispatchTask(this, currentLocation, 12));
        }
    }

    @Override
    public final void onLocationWaitingEnd(int locationId) {
        // Ends the loading state that onLocationWaitingStart turned on for the same request code;
        // unknown codes change nothing.
        if (locationId == 737) {
            nearByButton.hideLoading();
        } else if (locationId == 736) {
            augmentedRealityButton.hideLoading();
        }
    }

    @Override
    public final void onLocationWaitingStart(int locationId) {
        if (locationId == 737) {
            nearByButton.showLoading();
        } else if (locationId == 736) {
            augmentedRealityButton.showLoading();
        }
    }

    @Override
    public final void onNegativeBtnClick(int request, String identify, Object data) {
        // The base handler runs first, then both waiters get the request code through
        // dispatchResult.
        super.onNegativeBtnClick(request, identify, data);
        LocationPermissionFlow.dispatchResult(request, this, nearByWaiter, favoriteWaiter);
        // For request 59802, a logged-in user gets a FavoriteLoadWorker bound to the view
        // lifecycle, but only when the d_2.h check with the not-connected message passes. A
        // logged-out user is shown the register dialog under request 54, which onResult handles.
        if (request == 59802) {
            if (UserSessionManager.isLoggedIn(getContext())) {
                if (d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                    FavoriteLoadWorker.enqueueFavoriteLoad(getViewLifecycleOwner(), favoriteCallback, getContext());
                }
            } else {
                RegisterDialogFragment.showRegisterDialog(54, getChildFragmentManager());
            }
        }
    }

    @Override
    public final void onNeutralBtnClick(int request, String identify, Object data) {
        // The neutral button only records a skip with both waiters; unlike the other two buttons,
        // it does not call the base handler.
        LocationPermissionFlow.recordSkip(request, this, nearByWaiter, favoriteWaiter);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // remember the list position and the collapse state of the header
        if (motionLayout != null && recyclerList != null) {
            // State is saved only when the header progress is above 0, so at progress 0 the values
            // stored earlier stay as they are. putInt takes the value before the key.
            float progress = motionLayout.getProgress();
            if (progress > 0) {
                int first_guide_fragment = recyclerList.findFirstVisiblePosition();
                float mlProgress = motionLayout.getProgress();
                Context context = getContext();
                PreferenceStore prefs = UserPrefs.getInstance(context);
                prefs.putInt(first_guide_fragment, "KY_KEY_SCROLL_STATE");
                prefs.putFloat("KY_KEY_SCROLL_STATE_TRAVEL_2_0_G", mlProgress);
            }
        }
    }

    @Override
    public final void onPositiveBtnClick(int request, String identify, Object data) {
        super.onPositiveBtnClick(request, identify, data);
        // Both waiters see the request first, then handlePermissionResult receives the favorite
        // and AR launchers along with the request code.
        LocationPermissionFlow.dispatchAny(request, this, nearByWaiter, favoriteWaiter);
        app.proto.TripUtils.handlePermissionResult(request, launcherFavorite, launcherAr, this);
    }

    @Override
    public final void onResult(int request) {
        // Request 54 is the one the register dialog in onNegativeBtnClick uses. The sign-up is
        // logged with method email, and if the user is now logged in, the favorite button starts
        // loading and a favorite load is enqueued.
        if (request == 54) {
            Context context = getContext();
            Bundle params = new Bundle();
            params.putString("method", "email");
            AnalyticsLogger.logEvent2(context, "sign_up", params);
            if (UserSessionManager.isLoggedIn(context)) {
                favoriteButton.showLoading();
                FavoriteLoadWorker.enqueueFavoriteLoad(getViewLifecycleOwner(), favoriteCallback, getContext());
            }
        }
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        int resId = R.id.fakeToolbarBkgLL;
        // The status bar starts in the false appearance, the same one updateTopBarAlpha applies at
        // alpha 0.5 or below.
        applyMarginsToIds(resId);
        getContext();
        TripHelper.applyStatusBarAppearance(false, true, this);
        backButton = rootView.findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            // The back button is optional in this layout; when present it ends up visible, with a
            // MultiActionClickListener using code 24 as its handler.
            backButton.setOnClickListener(new MultiActionClickListener(this, 24));
        }
        bannerView = rootView.findViewById(R.id.bannerInclude);
        // bannerView, the list and the waiting buttons are used without null checks here or in the
        // location callbacks, so the layout must contain them.
        bannerView.setVisibility(View.GONE);
        nearByButton = rootView.findViewById(R.id.waitingNearByBtn);
        favoriteButton = rootView.findViewById(R.id.waitingFavoriteBtn);
        augmentedRealityButton = rootView.findViewById(R.id.waitingAugmentedRealityBtn);
        recyclerList = rootView.findViewById(R.id.recyclerViewList);
        app.util.AppUtils.setupRecyclerView(recyclerList, false, 34, getContext());
        // The adapter receives itemClickListener from the constructor, so row clicks reach this
        // fragment's GeofenceDialogHelper.
        listAdapter = new GuideRowAdapter(itemClickListener, 12);
        recyclerList.setAdapter(listAdapter);
        GuideFragment.attachViewModel(new GuideLiveDataObserver(4, this), getActivity());
        GuideLiveDataObserver callback = permissionCallback;
        FragmentActivity ctx = getActivity();
        // The view model is scoped to the activity, so it is the same instance GuideActivity
        // refreshes on request 309. Observing with the activity as owner keeps permissionCallback
        // registered until onDestroy removes it.
        ContextViewModelFactory viewModelForActivity = TripHelper.getViewModelForActivity(ContextViewModelFactory.class, ctx);
        ((RefreshingContextStore) viewModelForActivity.getLiveData(true)).observe(ctx, callback);
        dataLoader = viewModelForActivity;
        GuideLiveDataObserver listener = new GuideLiveDataObserver(1, this);
        FragmentActivity networkAvailable = getActivity();
        DialogItineraryNameBinding autofillPoiLoader = DialogItineraryNameBinding.create(listener, networkAvailable);
        // Any loader from an earlier view is released before the new one replaces it. Both waiters
        // below follow the same release-then-replace order, so old instances are released rather
        // than just overwritten.
        DialogItineraryNameBinding.release(mapLoader);
        mapLoader = autofillPoiLoader;
        Context context = getContext();
        AppSettings.getInstance(context);
        LocationPermissionFlow.release(nearByWaiter);
        // The nearby waiter reloads through GuideReloadAction code 0 and the favorite waiter
        // through code 1; both also receive every dialog button result handled above.
        nearByWaiter = new LocationPermissionFlow(60, 2460000, false, new GuideReloadAction(0, this), this);
        LocationPermissionFlow.release(favoriteWaiter);
        favoriteWaiter = new LocationPermissionFlow(70, 2460000, false, new GuideReloadAction(1, this), this);
        View fl = rootView.findViewById(R.id.guideMotionLayout);
        motionLayout = (MotionLayout) fl;
        // The header gets its transition listener here; its progress is what onPause saves.
        MotionLayout motionLayout = this.motionLayout;
        TripMotionListener tripMotionListener = new TripMotionListener(this, 2);
        motionLayout.setTransitionListener(tripMotionListener);
        View localLL = rootView.findViewById(R.id.localLL);
        if (localLL != null) {
            localLL.setVisibility(View.VISIBLE);
        }
        View arButton = rootView.findViewById(R.id.augmentedRealityBtn);
        this.arButton = (OnClickWhenDisableLinearLayout) arButton;
        Context context2 = getContext();
        AppSettings.getInstance(context2);
        View includeCityList = rootView.findViewById(R.id.cityAreaFragContainer);
        includeCityList.setVisibility(View.GONE);
        GuideTask guideUi = new GuideTask(this, rootView);
        TaskExecutor executionExecutor = TaskExecutor.getInstance();
        boolean shutdown = false;
        boolean crossHairsVisible = false;
        ExecutorService fileThreadExecutor = (ExecutorService) executionExecutor.networkExecutor;
        Handler mainThreadHandler = (Handler) executionExecutor.root;
        // GuideTask is dispatched with the executor's networkExecutor and its root Handler, both
        // cast from the singleton's fields, with both boolean flags false.
        TaskExecutor.dispatch(shutdown, crossHairsVisible, fileThreadExecutor, mainThreadHandler, guideUi);
        // The AR container gets two handlers: this fragment's onClick and a separate
        // GuideActionCallback with code 0 set through setOnClickWhenEnabledListener.
        OnClickWhenDisableLinearLayout arBtn = this.arButton;
        arBtn.setOnClickListener(this);
        OnClickWhenDisableLinearLayout arBtn2 = this.arButton;
        arBtn2.setOnClickWhenEnabledListener(new GuideActionCallback(0, this));
        // The favoriteBtn, searchBtn and nearByBtn views all route to onClick, which branches on
        // their ids.
        View searchButton = rootView.findViewById(R.id.favoriteBtn);
        searchButton.setOnClickListener(this);
        View myButton = rootView.findViewById(R.id.searchBtn);
        myButton.setOnClickListener(this);
        View nearBy = rootView.findViewById(R.id.nearByBtn);
        nearBy.setOnClickListener(this);
        // A GuideFavoriteLoader with code 1 is queued on the disk thread last, after all the view
        // fields above are assigned.
        TaskExecutor.runOnDiskThread(new GuideFavoriteLoader(1, this));
       
    }
}
