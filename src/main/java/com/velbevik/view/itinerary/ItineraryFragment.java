package com.velbevik.view.itinerary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import app.share.context.ContextViewModelProvider;
import fragments.BaseFragment;
import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.TaskHolder;
import dateui.DateAdapter;
import app.guide.task.BackPressCallback;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.browse.list.near_accommodation.GuideBrowserNearAccommodationListActivity;
import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import content.ContentSyncer;
import daybinding.ItineraryDayBinding;
import dates.DateUtils;
import app.dialog.PairSelectionListener;
import app.dialog.UpgradePopupFragment;
import app.dispatch2.MultiTypeHandler;
import app.widget.FloatingMenu;
import ui.guidemap.VisitAccommodationBinding;
import app.navigation.GuideFragment;
import app.guide.zds.GuideSelectListener;
import app.tasks2.PictureViewHolder;
import app.guide.itinerary.DeleteItineraryDialog;
import app.guide.itinerary.ItineraryLoadingFragment;
import itinerary2.ItineraryFragmentCallbacks;
import itinerary2.ItineraryFragmentClickListener;
import itinerary2.ItineraryFragmentObserver;
import itinerary2.ItineraryFragmentTask;
import itinerary2.ItineraryItemDecoration;
import app.ui.createitinerary.ItinerarySettingFragment;
import app.journal2.JournalDialog;
import result.ActivityResultLauncherHolder;
import data.live.GatedMutableLiveData;
import app.login2.LoginSelectionDialog;
import app.login2.LoginSelectionListener;
import app.viewmodel7.ContextViewModelFactory;
import app.viewmodel7.MapViewModelFactory;
import me.grantland.widget.AutofitTextViewStyleBase;
import offline.OfflineRegion;
import app.itinerary.order.VisitOrderSwitchDialog;
import app.days.DayPagerAdapter;
import place.AddPoiDialog;
import app.journal.viewmodel.PlainViewModelFactory;
import app.travel.model.PlanItemType;
import app.storage.PreferenceStore;
import refresh.RefreshViewModelFactory;
import refresh.RefreshableLiveData;
import app.dispatch5.MultiRoleHandler;
import app.misc.MainScreenBinding;
import app.misc.SingleLayoutBinding;
import app.guide.SearchCriteria;
import app.share.viewmodel.ShareViewModelProvider;
import app.journal3.ShareTripLinkDialog;
import nortaria.NortaRiaDialog;
import nortaria.SubjectSelectionListener;
import app.support.TripHelper;
import sync.SyncState;
import sync.SyncStateFactory;
import sync.SyncStateProvider;
import syncdialog.SyncDialog;
import app.task.TaskExecutor;
import topbar.TopBarBinding;
import app.itinerary2.TripDataTask;
import app.fensaria.ItineraryTask;
import app.poi2.Trip;
import util.AppUtils;
import app.util3.UserSessionManager;
import viewmodel.BaseAndroidViewModel;
import viewmodel.LiveDataViewModel;
import viewmodel.RefreshableViewModel;
import app.guide.sync.GuideSyncHelper;
import app.trip.model2.Voyage;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * The fragment is both the click listener for its own views and the receiver for login, pair,
 * guide and subject selection callbacks. Each callback compares the integer codes it receives
 * against fixed constants. Most fields are public and non-final, and onDestroy resets them one by
 * one rather than relying on the fragment being collected.
 */
public class ItineraryFragment extends BaseFragment implements View.OnClickListener, LoginSelectionListener, PairSelectionListener, GuideSelectListener, SubjectSelectionListener {
    /**
     * Handle for a background load; onDestroy passes it to TaskExecutor.cancelTask and then drops
     * it. It starts as null, and keeping the Future here is what lets onDestroy reach the task to
     * cancel it.
     */
    public Future loadTask = null;
    /**
     * Final, so onDestroy cannot null it; instead onCreate registers it with the activity's
     * back-press dispatcher using this fragment as lifecycle owner, and onDestroy removes it
     * explicitly.
     */
    public final BackPressCallback backPressedCallback = new BackPressCallback(this, 5);
    /**
     * Day pager adapter created in onViewCreated from the child fragment manager and the view's
     * lifecycle, then set on binding.viewPager; each new view gets a new instance, and onDestroy
     * clears both the pager's adapter and this field.
     */
    public DayPagerAdapter tabsAdapter;
    /**
     * Activity-level SyncStateProvider found in onViewCreated; its live data gets the observer
     * with code 2, registered against the view lifecycle owner, before the provider is stored
     * here, so onDestroy only has to drop the reference.
     */
    public SyncStateProvider itineraryViewModel;
    /**
     * Set as the last step of onViewCreated by RefreshViewModelFactory.observeMapData, which
     * receives tripObserver; onPositiveBtnClick reads its live data to build a TripDataTask. That
     * observer is not registered against the view lifecycle owner here, so onDestroy removes it
     * from this view model explicitly before clearing the field.
     */
    public RefreshViewModelFactory tripLoader;
    /**
     * Passed together with binding.extraHolder into the PictureViewHolder that scrollHelper holds;
     * onDestroy sets it to null after scrollHelper has been emptied.
     */
    public MultiTypeHandler statusListener = new MultiTypeHandler(this, 1);
    /**
     * ContentSyncer created in onViewCreated with the argument 7 and given a PictureViewHolder as
     * holder; onDestroy empties its holder and listener before letting go of it, so the syncer
     * object keeps no link to either.
     */
    public ContentSyncer scrollHelper;
    /** Applies later trip changes (after the first load) to the day tabs. */
    public itinerary2.TripUpdater tripUpdater = new itinerary2.TripUpdater(this);
    /**
     * DateAdapter shown in binding.recyclerView, built with an ItineraryFragmentCallbacks for this
     * fragment; onDestroy sets its clickHandler to null before dropping the adapter.
     */
    public DateAdapter poiAdapter;
    /**
     * FloatingMenu built in onViewCreated over binding.separatorView and the fragment's root view.
     * bindTripData toggles its visibility and updateVisibleSections refills its sub-views;
     * updateVisibleSections reads it without a null check, so it relies on onViewCreated having
     * run and onDestroy not yet having released it.
     */
    public FloatingMenu fabLayoutHelper;
    /**
     * Activity-level ContextViewModelProvider whose live data is watched by the observer with code
     * 3, registered against the view lifecycle owner.
     */
    public ContextViewModelProvider accommodationViewModel;
    public int pendingState;
    /**
     * Read in bindTripData as the local running: while true the menu-building step is skipped, so
     * the floating menu stays hidden after that step has hidden it.
     */
    public boolean hasPendingUpdate;
    /**
     * SearchCriteria taken from the last SyncState given to bindTripData. handleFabClick reads its
     * earliestStart and latestEnd for the settings dialog and treats a null tripInfo as both dates
     * absent; onDestroy clears it.
     */
    public SearchCriteria tripInfo;
    /**
     * Observer with code 0, attached in onViewCreated to the MapViewModelFactory live data with
     * the view lifecycle owner; onDestroy only nulls the reference.
     */
    public ItineraryFragmentObserver userObserver = new ItineraryFragmentObserver(this, 0);
    public boolean isFirstLoad = true;
    public androidx.viewpager2.adapter.PageSelectedCallback pageChangeCallback = new androidx.viewpager2.adapter.PageSelectedCallback(this, 7);
    /**
     * Activity-level ContextViewModelFactory observed through the observer with code 5, registered
     * against the view lifecycle owner.
     */
    public ContextViewModelFactory connectionViewModel;
    /**
     * Obtained in onViewCreated by ShareViewModelProvider.obtainForActivity together with
     * viewModelObserver. Its live data works as an on/off flag: the edit entries in handleFabClick
     * set Boolean.TRUE and a tap on style1 in onClick sets Boolean.FALSE. onDestroy removes
     * viewModelObserver from it before clearing it.
     */
    public ShareViewModelProvider favoriteViewModel;
    /**
     * Observer with code 6, handed to observeMapData when tripLoader is created; it must still be
     * set when onDestroy removes it from tripLoader, so it is cleared only after that call.
     */
    public ItineraryFragmentObserver tripObserver = new ItineraryFragmentObserver(this, 6);
    /**
     * Launcher holder created in registerLaunchers; onDestroy hands it to
     * TripHelper.cancelCallback and then clears it.
     */
    public ActivityResultLauncherHolder activityLauncher;
    /**
     * Observer with code 7 used with favoriteViewModel; being final it survives onDestroy, which
     * only detaches it.
     */
    public final ItineraryFragmentObserver viewModelObserver = new ItineraryFragmentObserver(this, 7);
    /**
     * Activity-level PlainViewModelFactory whose live data is watched by the observer with code 4,
     * registered against the view lifecycle owner.
     */
    public PlainViewModelFactory plainViewModelFactory;
    /**
     * Current trip. bindTripData reads hasVisitOnly after a null check, but requestTripGenius (for
     * a logged-in user) reads shareId and onPositiveBtnClick (for 55900) reads primaryKey without
     * one, so it must be set before those paths run; onDestroy clears it.
     */
    public Trip trip;
    /**
     * View binding created in onCreateView and read by almost every handler; onDestroy detaches
     * the pager adapter through it and clears it only as its final step.
     */
    public MainScreenBinding binding;

    /**
     * Routes the first value: 2350002 opens the itinerary load screen, 2350003 goes to
     * requestSmartOrder and 2350004 to requestTripGenius; any other value does nothing. These are
     * the same three codes the request methods pass as first argument to
     * LoginSelectionDialog.showDialog, and the same table appears under group 90 in
     * onValuesSelected.
     */
    @Override
    public final void onSelected(int ii, int iii) {
        if (ii == 2350002) {
            openItineraryLoad();
            return;
        }
        if (ii == 2350003) {
            requestSmartOrder();
            return;
        }
        if (ii == 2350004) {
            requestTripGenius();
        }
    }

    /**
     * Forwards the three selection values to AddPoiDialog.showAddPoi unchanged, with -1 in front
     * of them and the Private_Place string resource after them; using the child fragment manager
     * places the dialog under this fragment rather than directly under the activity.
     */
    @Override
    public final void onSubjectSelected(int i, int ii, boolean iii) {
        AddPoiDialog.showAddPoi(-1, i, ii, iii, com.globus.avalon.guides.R.string.Private_Place, getChildFragmentManager());
    }

    /**
     * getContext() is read once and the same value goes to both calls below; it is null when the
     * fragment is not attached. OfflineRegion is updated with the selected string on the calling
     * thread before the ItineraryTask is queued, so the update always happens first.
     */
    @Override
    public final void onGuideSelected(int j, int i, int i1, String s, int i2) {
        Context context = getContext();
        OfflineRegion.update(context, s);
        // The task receives the values in a different order than this method: for
        // onGuideSelected(j, i, i1, s, i2) it gets (this, s, context, i, i1, j), so the
        // constructor's argument order must be kept exactly as written.
        TaskExecutor.runOnIoThread(new ItineraryTask(this, s, context, i, i1, j));
    }

    /**
     * Two-level dispatch: the first value names a group and the second a choice within it. Group
     * 90 repeats onSelected's table, 55500 hands the choice to an ItineraryFragmentTask on the IO
     * thread, 55300 covers accommodation choices and 55400 add-to-trip choices; any other group is
     * ignored. In 55300 and 55400 a choice that matches no constant is treated as a subject id, so
     * (55300, 42) becomes GuideBrowserListActivity.startWithSubject(42, ACCOMMODATION, activity).
     */
    @Override
    public final void onValuesSelected(int ii, int iii) {
        // Group 90 is also the value onClick puts into the arguments of ItineraryLoadingFragment;
        // an unknown choice inside this group falls out of the method with no action.
        if (ii == 90) {
            if (iii == 2350002) {
                openItineraryLoad();
                return;
            }
            if (iii == 2350003) {
                requestSmartOrder();
                return;
            }
            if (iii == 2350004) {
                requestTripGenius();
                return;
            }
        } else {
            if (ii == 55500) {
                // Mode 1 of ItineraryFragmentTask carries the raw choice; handleFabClick uses mode
                // 2 of the same task class for menu ids it does not handle itself.
                TaskExecutor.runOnIoThread(new ItineraryFragmentTask(this, iii, 1));
                return;
            }
            if (ii == 55300) {
                // Accommodation group: 2350005 opens NortaRiaDialog with 900000, 2350006 opens the
                // favorites list in ADD_TO_ACCOMMODATION_FROM_FAVORITE mode, and every other
                // choice is passed on as a subject id.
                if (iii == 2350005) {
                    NortaRiaDialog.showDialog(900000, getChildFragmentManager());
                    return;
                }
                if (iii == 2350006) {
                    GuideFavoriteBrowserListActivity.startFavoriteList(PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE, true, getActivity());
                    return;
                }
                GuideBrowserListActivity.startWithSubject(iii, PlanItemType.ACCOMMODATION, getActivity());
                return;
            }
            if (ii == 55400) {
                // Add-to-trip group: each special choice returns at once, so reaching the last
                // line of this block means the choice is a subject id, handled as in 55300 but
                // with ADD_TO_MY_TRIP.
                if (iii == 2350007) {
                    // -1 is passed as the first argument, the same value onSubjectSelected gives
                    // AddPoiDialog and that is stored below for the near-accommodation list.
                    GuideBrowserBrareRiaListActivity.launchAddToMyTrip(-1, getActivity());
                    return;
                }
                if (iii == 2350009) {
                    FragmentActivity activity = getActivity();
                    // The near-accommodation screen is started only when the activity is
                    // available; otherwise this choice does nothing but still returns.
                    if (!TripHelper.isActivityUnavailable(activity)) {
                        // Unlike the other 55400 choices, which hand a PlanItemType straight to a
                        // start helper, this one passes ADD_TO_MY_TRIP only through the shared
                        // TaggedDelegate instance, and it is set before the activity is started.
                        app.dispatch2.TaggedDelegate.getInstance().target = PlanItemType.ADD_TO_MY_TRIP;
                        PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());
                        String name = GuideBrowserNearAccommodationListActivity.class.getName();
                        // getInstance is called before OfflineRegion.sessionKey is read for the
                        // key below, and this order must be kept. The stored key looks like
                        // "KY_CURRENT_SUBJECT_com.velbevik.view.browse.list.near_accommodation.GuideBrowserNearAccommodationListActivity_"
                        // followed by sessionKey.
                        OfflineRegion.getInstance(activity.getApplicationContext());
                        // Stores -1 under the composed key before the activity is started, so the
                        // value is in the store by the time the launch is requested.
                        store.putInt(-1, "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.sessionKey);
                        // The Intent carries no extras; the plan type and subject for this choice
                        // travel only through TaggedDelegate and PreferenceStore as set above.
                        app.navigation2.AppUtils.startIntentActivity(activity,
                                new Intent(activity.getApplicationContext(),
                                        GuideBrowserNearAccommodationListActivity.class), true);
                    }
                    return;
                }
                if (iii == 2350008) {
                    // Favorites list in ADD_TO_MY_TRIP_FROM_FAVORITE mode, as opposed to the
                    // ADD_TO_ACCOMMODATION_FROM_FAVORITE list opened from group 55300.
                    GuideFavoriteBrowserListActivity.startFavoriteList(PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE, true, getActivity());
                    return;
                }
                // 900001 is handled exactly like 2350008. 900000 is the code that the 55300 branch
                // passes to NortaRiaDialog.
                if (iii == 900001) {
                    GuideFavoriteBrowserListActivity.startFavoriteList(PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE, true, getActivity());
                    return;
                }
                // Default for group 55400: for example (55400, 17) starts
                // GuideBrowserListActivity.startWithSubject(17, ADD_TO_MY_TRIP, activity).
                GuideBrowserListActivity.startWithSubject(iii, PlanItemType.ADD_TO_MY_TRIP, getActivity());
            }
        }
    }

    /**
     * Dismissing any dialog needs no work here; the code it carries is ignored.
     */
    @Override
    public final void onDialogDismiss(int i) {
    }

    /**
     * The base class handles the button first for every code; only 55900 continues here, queuing a
     * TripDataTask for the current trip.
     */
    @Override
    public final void onPositiveBtnClick(int i, String s, Object o) {
        super.onPositiveBtnClick(i, s, o);
        if (i == 55900) {
            // tripLoader and trip must both be set on this path; either being null throws
            // NullPointerException before anything is queued.
            RefreshableViewModel s2 = this.tripLoader;
            int i1 = this.trip.primaryKey;
            // getLiveData(false) must return a RefreshableLiveData, or the cast throws
            // ClassCastException.
            RefreshableLiveData s1 = (RefreshableLiveData) s2.getLiveData(false);
            // The task is built with the trip's primary key, the value 15 and the live data taken
            // from tripLoader, which onViewCreated paired with tripObserver.
            TripDataTask s3 = new TripDataTask(i1, 15, s1);
            // Queued on the IO thread; this method neither waits for the task nor keeps its
            // handle.
            TaskExecutor.runOnIoThread(s3);
        }
    }

    /**
     * Matches the clicked view's id against fixed views in order: map button or top-bar map icon,
     * top-bar online button, style1, top-bar journal icon; an unmatched id does nothing.
     * onViewCreated registers this fragment as listener only on the map icon and style1, and hides
     * the online and journal icons.
     */
    @Override
    public final void onClick(View v) {
        int i = v.getId();
        // Both R.id.mapBtn and the top bar's map icon open the map, so either id reaches this
        // branch; the top-bar fields are cast to IconTextView, which must match the views bound in
        // onCreateView.
        if ((i == R.id.mapBtn) || (i == ((IconTextView) binding.topBar.mapIcon).getId())) {
            FragmentActivity activity = getActivity();
            // The map activity is started only while the activity is available; otherwise the tap
            // is dropped.
            if (!TripHelper.isActivityUnavailable(activity)) {
                app.navigation2.AppUtils.startActivityOfClass(activity, ItineraryMapActivity.class, true);
            }
        } else if (i == ((IconTextView) binding.topBar.onlineButton).getId()) {
            // Opens ItineraryLoadingFragment as a translucent dialog with 90 in its arguments; it
            // is shown through the child fragment manager with its Class.toString() value ("class
            // " plus the full class name) as tag.
            ItineraryLoadingFragment dialog = new ItineraryLoadingFragment();
            dialog.setStyle(0, com.globus.avalon.guides.R.style.MtripAlertDialogStyle_translucent);
            Bundle args = new Bundle();
            args.putInt("facebook-session", 90);
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), dialog.getClass().toString());
        } else if (i == binding.style1.getId()) {
            // Pushes Boolean.FALSE into the favoriteViewModel flag, the opposite of the edit
            // entries in handleFabClick; the live data must be a GatedMutableLiveData or the cast
            // throws.
            BaseAndroidViewModel model = favoriteViewModel;
            ((GatedMutableLiveData) model.getLiveData(false)).setValue(Boolean.FALSE);
        } else if (i == ((IconTextView) binding.topBar.journalIcon).getId()) {
            // JournalDialog gets an empty argument Bundle and the top-toolbar style, and is shown
            // under the child fragment manager with its class string as tag.
            JournalDialog dialog = new JournalDialog();
            dialog.setStyle(0, com.globus.avalon.guides.R.style.m_theme_top_toolbar_bottom_none);
            Bundle args = new Bundle();
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), dialog.getClass().toString());
        }
    }

    /**
     * Each floating-menu entry has a title text id and a layout id, and either one triggers the
     * same action, so a tap on the label or on the row behaves alike. Edit sets the
     * favoriteViewModel flag to TRUE, delete shows DeleteItineraryDialog, smart order shows
     * VisitOrderSwitchDialog, and settings opens ItinerarySettingFragment with the trip dates. Any
     * other id, such as the add or genius entries, goes to an ItineraryFragmentTask in mode 2 on
     * the IO thread.
     */
    public final void handleFabClick(int id) {
        if ((id == R.id.fabEditTitleTV) || (id == R.id.fabEditLL)) {
            BaseAndroidViewModel model = this.favoriteViewModel;
            ((GatedMutableLiveData) model.getLiveData(false)).setValue(Boolean.TRUE);
            return;
        }
        if ((id == R.id.fabDeleteTitleTV) || (id == R.id.fabDeleteLL)) {
            DeleteItineraryDialog.showDeleteDialog(getChildFragmentManager(), getContext());
            return;
        }
        if ((id == R.id.fabSmartOrderTitleTV) || (id == R.id.fabSmartOrderLL)) {
            VisitOrderSwitchDialog.showVisitOrderSwitch(getActivity());
            return;
        }
        if ((id == R.id.fabSettingTitleTV) || (id == R.id.fabSettingLL)) {
            // With no tripInfo yet both dates are null and reach DateUtils.toTimestamp as null;
            // with tripInfo set, earliestStart and latestEnd may each still be null on their own.
            OffsetDateTime e = this.tripInfo == null ? null : this.tripInfo.earliestStart;
            OffsetDateTime f = this.tripInfo == null ? null : this.tripInfo.latestEnd;

            FragmentManager fm_1 = getChildFragmentManager();
            ItinerarySettingFragment settingFragment = new ItinerarySettingFragment();
            settingFragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            Bundle args = new Bundle();
            // Dates go into the argument Bundle as long values under tripStartDate and
            // tripEndDate, each converted from OffsetDateTime by DateUtils.toTimestamp.
            args.putLong("tripStartDate", DateUtils.toTimestamp(e));
            args.putLong("tripEndDate", DateUtils.toTimestamp(f));
            settingFragment.setArguments(args);
            settingFragment.show(fm_1, settingFragment.getClass().toString());
            return;
        }
        // Fallback for every id not matched above; the task receives the raw id and mode 2.
        TaskExecutor.runOnIoThread(new ItineraryFragmentTask(this, id, 2));
    }

    /**
     * Registers the back-press callback once per fragment instance with the fragment as lifecycle
     * owner, so the dispatcher calls it only while this fragment is at least started;
     * requireActivity throws IllegalStateException if the fragment is not attached.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
    }

    /**
     * Inflates itinerary_fragment without attaching it to the container, because the fragment
     * manager adds the returned view itself. Each required view is looked up with
     * GuideSyncHelper.findViewByIdRecursive, every check nested inside the one before, and only
     * when all succeed is MainScreenBinding built and its root returned. Before each lookup the id
     * being searched is written into id (views searched under the root) or id_from_text_2 (views
     * inside an included sub-layout), so the else branch of a failed lookup can name that id in
     * its exception.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.itinerary_fragment, container, false);
        // id starts at the first id searched and is advanced just before each later root-level
        // lookup, so a failure reports the last value written.
        int id = R.id.doneBtn;
        // doneBtn is the first required view; it is kept as the second MainScreenBinding argument,
        // and if it is missing the outermost else reports R.id.doneBtn.
        TextViewStyleBase view = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(rootView,
                R.id.doneBtn);
        if (view != null) {
            id = R.id.emptyTripLL;
            FrameLayout emptyTripLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(rootView,
                    R.id.emptyTripLL);
            if (emptyTripLL != null) {
                id = R.id.fabAddLL;
                FrameLayout fabAddLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                        rootView, R.id.fabAddLL);
                if (fabAddLL != null) {
                    id = R.id.fabAddTitleTV;
                    TextViewStyleBase fabAddTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                            rootView, R.id.fabAddTitleTV);
                    if (fabAddTitleTV != null) {
                        // fabBarrier, like fabIconTV, fakeTopMarginSpace and topHeaderBarrier
                        // further on, is only checked for presence: inflation fails without it,
                        // but it is not passed to MainScreenBinding.
                        id = R.id.fabBarrier;
                        Barrier fabBarrier = (Barrier) GuideSyncHelper.findViewByIdRecursive(rootView,
                                R.id.fabBarrier);
                        if (fabBarrier != null) {
                            id = R.id.fabDeleteLL;
                            FrameLayout fabDeleteLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                                    rootView, R.id.fabDeleteLL);
                            if (fabDeleteLL != null) {
                                id = R.id.fabDeleteTitleTV;
                                TextViewStyleBase fabDeleteTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                        rootView, R.id.fabDeleteTitleTV);
                                if (fabDeleteTitleTV != null) {
                                    id = R.id.fabEditLL;
                                    FrameLayout fabEditLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                                            rootView, R.id.fabEditLL);
                                    if (fabEditLL != null) {
                                        id = R.id.fabEditTitleTV;
                                        TextViewStyleBase fabEditTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                rootView, R.id.fabEditTitleTV);
                                        if (fabEditTitleTV != null) {
                                            id = R.id.fabGeniusLL;
                                            FrameLayout fabGeniusLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                                                    rootView, R.id.fabGeniusLL);
                                            if (fabGeniusLL != null) {
                                                id = R.id.fabGeniusTitleTV;
                                                TextViewStyleBase fabGeniusTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                        rootView, R.id.fabGeniusTitleTV);
                                                if (fabGeniusTitleTV != null) {
                                                    // fabIconTV is required although not stored; it is
                                                    // cast to IconTextView, not to the TextViewStyleBase
                                                    // used for the menu labels.
                                                    id = R.id.fabIconTV;
                                                    IconTextView imageTextView = (IconTextView) GuideSyncHelper.findViewByIdRecursive(
                                                            rootView, R.id.fabIconTV);
                                                    if (imageTextView != null) {
                                                        id = R.id.fabSettingLL;
                                                        FrameLayout fabSettingLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                rootView, R.id.fabSettingLL);
                                                        if (fabSettingLL != null) {
                                                            id = R.id.fabSettingTitleTV;
                                                            TextViewStyleBase fabSettingTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                    rootView, R.id.fabSettingTitleTV);
                                                            if (fabSettingTitleTV != null) {
                                                                id = R.id.fabSmartOrderLL;
                                                                FrameLayout fabSmartOrderLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                        rootView, R.id.fabSmartOrderLL);
                                                                if (fabSmartOrderLL != null) {
                                                                    id = R.id.fabSmartOrderTitleTV;
                                                                    TextViewStyleBase fabSmartOrderTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                            rootView, R.id.fabSmartOrderTitleTV);
                                                                    if (fabSmartOrderTitleTV != null) {
                                                                        id = R.id.fakeTopMarginSpace;
                                                                        Space fakeTopMarginSpace = (Space) GuideSyncHelper.findViewByIdRecursive(
                                                                                rootView, R.id.fakeTopMarginSpace);
                                                                        if (fakeTopMarginSpace != null) {
                                                                            id = R.id.mainFABLL;
                                                                            FrameLayout mainFABLL = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                    rootView, R.id.mainFABLL);
                                                                            if (mainFABLL != null) {
                                                                                id = R.id.shadowView;
                                                                                View shadowView = GuideSyncHelper.findViewByIdRecursive(rootView,
                                                                                        R.id.shadowView);
                                                                                if (shadowView != null) {
                                                                                    // startPlanningInc is an included layout; the four
                                                                                    // lookups after it search inside it and write
                                                                                    // id_from_text_2, while id keeps
                                                                                    // R.id.startPlanningInc until tabsRecyclerView is
                                                                                    // searched.
                                                                                    id = R.id.startPlanningInc;
                                                                                    View startPlanningInc = GuideSyncHelper.findViewByIdRecursive(
                                                                                            rootView, R.id.startPlanningInc);
                                                                                    if (startPlanningInc != null) {
                                                                                        int id_from_text_2 = R.id.addPlaceOneByOneLL;
                                                                                        LinearLayout addPlaceOneByOneLL = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                startPlanningInc,
                                                                                                R.id.addPlaceOneByOneLL);
                                                                                        if (addPlaceOneByOneLL != null) {
                                                                                            // titleTV must exist inside the include for
                                                                                            // inflation to succeed, even though the TaskHolder
                                                                                            // below is built without it.
                                                                                            id_from_text_2 = R.id.titleTV;
                                                                                            TextViewStyleBase titleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                    startPlanningInc,
                                                                                                    R.id.titleTV);
                                                                                            if (titleTV != null) {
                                                                                                id_from_text_2 = R.id.tripGeniusInstructionTV;
                                                                                                TextViewStyleBase tripGeniusInstructionTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                        startPlanningInc,
                                                                                                        R.id.tripGeniusInstructionTV);
                                                                                                if (tripGeniusInstructionTV != null) {
                                                                                                    id_from_text_2 = R.id.tripGeniusLL;
                                                                                                    LinearLayout tripGeniusLL = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                            startPlanningInc,
                                                                                                            R.id.tripGeniusLL);
                                                                                                    if (tripGeniusLL != null) {
                                                                                                        // TaskHolder wraps the include, which must be a
                                                                                                        // ConstraintLayout, with the add-one-by-one row, the
                                                                                                        // instruction text and the trip-genius row, plus the
                                                                                                        // value 21; it goes to MainScreenBinding right after
                                                                                                        // shadowView.
                                                                                                        TaskHolder centeredSeekBar = new TaskHolder(
                                                                                                                (ConstraintLayout) startPlanningInc,
                                                                                                                addPlaceOneByOneLL,
                                                                                                                tripGeniusInstructionTV,
                                                                                                                tripGeniusLL,
                                                                                                                21);
                                                                                                        id = R.id.tabsRecyclerView;
                                                                                                        RecyclerView tabsRecyclerView = (RecyclerView) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                rootView,
                                                                                                                R.id.tabsRecyclerView);
                                                                                                        if (tabsRecyclerView != null) {
                                                                                                            id = R.id.topBannerEditLL;
                                                                                                            LinearLayout topBannerEditLL = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                    rootView,
                                                                                                                    R.id.topBannerEditLL);
                                                                                                            if (topBannerEditLL != null) {
                                                                                                                // top_bar_layout is a second include: bannerInAppLL,
                                                                                                                // journalIconTV, mapIcon1, onlineBtn and
                                                                                                                // otherGuideTV are searched inside it using
                                                                                                                // id_from_text_2, and failures there are named
                                                                                                                // through topBarLayout's resources.
                                                                                                                id = R.id.top_bar_layout;
                                                                                                                View topBarLayout = GuideSyncHelper.findViewByIdRecursive(rootView,
                                                                                                                        R.id.top_bar_layout);
                                                                                                                if (topBarLayout != null) {
                                                                                                                    id_from_text_2 = R.id.bannerInAppLL;
                                                                                                                    LinearLayout bannerInAppLL = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                            topBarLayout,
                                                                                                                            R.id.bannerInAppLL);
                                                                                                                    if (bannerInAppLL != null) {
                                                                                                                        id_from_text_2 = R.id.journalIconTV;
                                                                                                                        IconTextView journalIconTV = (IconTextView) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                topBarLayout,
                                                                                                                                R.id.journalIconTV);
                                                                                                                        if (journalIconTV != null) {
                                                                                                                            id_from_text_2 = R.id.mapIcon1;
                                                                                                                            IconTextView mapIcon1 = (IconTextView) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                    topBarLayout,
                                                                                                                                    R.id.mapIcon1);
                                                                                                                            if (mapIcon1 != null) {
                                                                                                                                id_from_text_2 = R.id.onlineBtn;
                                                                                                                                IconTextView onlineBtn = (IconTextView) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                        topBarLayout,
                                                                                                                                        R.id.onlineBtn);
                                                                                                                                if (onlineBtn != null) {
                                                                                                                                    id_from_text_2 = R.id.otherGuideTV;
                                                                                                                                    TextViewStyleBase otherGuideTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                            topBarLayout,
                                                                                                                                            R.id.otherGuideTV);
                                                                                                                                    if (otherGuideTV != null) {
                                                                                                                                        // The top bar root must be a LinearLayout; the same
                                                                                                                                        // view is passed as both the first and the last
                                                                                                                                        // argument of TopBarBinding.
                                                                                                                                        LinearLayout centeredSeekBar2 = (LinearLayout) topBarLayout;
                                                                                                                                        // onViewCreated and onClick later reach these
                                                                                                                                        // top-bar views through binding.topBar, casting them
                                                                                                                                        // back to IconTextView, LinearLayout or
                                                                                                                                        // TextViewStyleBase, so those types must match what
                                                                                                                                        // is stored here.
                                                                                                                                        TopBarBinding topBarBinding = new TopBarBinding(
                                                                                                                                                (LinearLayout) topBarLayout,
                                                                                                                                                bannerInAppLL,
                                                                                                                                                journalIconTV,
                                                                                                                                                mapIcon1,
                                                                                                                                                onlineBtn,
                                                                                                                                                otherGuideTV,
                                                                                                                                                centeredSeekBar2);
                                                                                                                                        id = R.id.topHeaderBarrier;
                                                                                                                                        Barrier topHeaderBarrier = (Barrier) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                rootView,
                                                                                                                                                R.id.topHeaderBarrier);
                                                                                                                                        if (topHeaderBarrier != null) {
                                                                                                                                            id = R.id.viewpager;
                                                                                                                                            ViewPager2 viewpager = (ViewPager2) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                    rootView,
                                                                                                                                                    R.id.viewpager);
                                                                                                                                            if (viewpager != null) {
                                                                                                                                                // visitAccommodationParentLayout contains
                                                                                                                                                // accommodationLayout, the itineraryDayAccInc
                                                                                                                                                // include and specifyAccommodationLayout; lookups
                                                                                                                                                // under it use id_from_text_2 and report through its
                                                                                                                                                // resources or those of the nested include.
                                                                                                                                                id = R.id.visitAccommodationParentLayout;
                                                                                                                                                View visitAccommodationParentLayout = GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                        rootView,
                                                                                                                                                        R.id.visitAccommodationParentLayout);
                                                                                                                                                if (visitAccommodationParentLayout != null) {
                                                                                                                                                    id_from_text_2 = R.id.accommodationLayout;
                                                                                                                                                    LinearLayout accommodationLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                            visitAccommodationParentLayout,
                                                                                                                                                            R.id.accommodationLayout);
                                                                                                                                                    if (accommodationLayout != null) {
                                                                                                                                                        // itineraryDayAccInc is searched for nine views; the
                                                                                                                                                        // ones kept form ItineraryDayBinding, while
                                                                                                                                                        // bottomSpace, contentLayoutLL2, topSpace and
                                                                                                                                                        // viewHorCenterGL are only required to exist.
                                                                                                                                                        id_from_text_2 = R.id.itineraryDayAccInc;
                                                                                                                                                        View itineraryDayAccInc = GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                visitAccommodationParentLayout,
                                                                                                                                                                R.id.itineraryDayAccInc);
                                                                                                                                                        if (itineraryDayAccInc != null) {
                                                                                                                                                            id_from_text_2 = R.id.bottomSpace;
                                                                                                                                                            Space bottomSpace = (Space) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                    itineraryDayAccInc,
                                                                                                                                                                    R.id.bottomSpace);
                                                                                                                                                            if (bottomSpace != null) {
                                                                                                                                                                id_from_text_2 = R.id.contentLayoutLL;
                                                                                                                                                                LinearLayout contentLayoutLL = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                        itineraryDayAccInc,
                                                                                                                                                                        R.id.contentLayoutLL);
                                                                                                                                                                if (contentLayoutLL != null) {
                                                                                                                                                                    id_from_text_2 = R.id.contentLayoutLL2;
                                                                                                                                                                    LinearLayout contentLayoutLL2 = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                            itineraryDayAccInc,
                                                                                                                                                                            R.id.contentLayoutLL2);
                                                                                                                                                                    if (contentLayoutLL2 != null) {
                                                                                                                                                                        id_from_text_2 = R.id.deleteVisitBtn;
                                                                                                                                                                        View layoutDeleteVisitBtn = GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                itineraryDayAccInc,
                                                                                                                                                                                R.id.deleteVisitBtn);
                                                                                                                                                                        if (layoutDeleteVisitBtn != null) {
                                                                                                                                                                            // deleteVisitBtn must be a LinearLayout; it is
                                                                                                                                                                            // wrapped with the value 0 into a
                                                                                                                                                                            // SingleLayoutBinding that ItineraryDayBinding
                                                                                                                                                                            // keeps.
                                                                                                                                                                            SingleLayoutBinding singleLayoutBinding = new SingleLayoutBinding(
                                                                                                                                                                                    (LinearLayout) layoutDeleteVisitBtn,
                                                                                                                                                                                    0);
                                                                                                                                                                            id_from_text_2 = R.id.poiCategoryTV;
                                                                                                                                                                            TextViewStyleBase poiCategoryTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                    itineraryDayAccInc,
                                                                                                                                                                                    R.id.poiCategoryTV);
                                                                                                                                                                            if (poiCategoryTV != null) {
                                                                                                                                                                                id_from_text_2 = R.id.poiTitleInc;
                                                                                                                                                                                View layoutPoiTitleInc = GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                        itineraryDayAccInc,
                                                                                                                                                                                        R.id.poiTitleInc);
                                                                                                                                                                                if (layoutPoiTitleInc != null) {
                                                                                                                                                                                    // The poiTitleInc include's root view itself must be
                                                                                                                                                                                    // an AutofitTextViewStyleBase. The same view is
                                                                                                                                                                                    // passed as both view arguments of DialogItineraryNameBinding.
                                                                                                                                                                                    AutofitTextViewStyleBase centeredSeekBar3 = (AutofitTextViewStyleBase) layoutPoiTitleInc;
                                                                                                                                                                                    DialogItineraryNameBinding maskView1 = new DialogItineraryNameBinding(
                                                                                                                                                                                            centeredSeekBar3,
                                                                                                                                                                                            centeredSeekBar3,
                                                                                                                                                                                            27);
                                                                                                                                                                                    id_from_text_2 = R.id.rateItBtn;
                                                                                                                                                                                    TextViewStyleBase rateItBtn = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                            itineraryDayAccInc,
                                                                                                                                                                                            R.id.rateItBtn);
                                                                                                                                                                                    if (rateItBtn != null) {
                                                                                                                                                                                        id_from_text_2 = R.id.topSpace;
                                                                                                                                                                                        Space topSpace = (Space) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                                itineraryDayAccInc,
                                                                                                                                                                                                R.id.topSpace);
                                                                                                                                                                                        if (topSpace != null) {
                                                                                                                                                                                            id_from_text_2 = R.id.viewHorCenterGL;
                                                                                                                                                                                            Guideline viewHorCenterGL = (Guideline) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                                    itineraryDayAccInc,
                                                                                                                                                                                                    R.id.viewHorCenterGL);
                                                                                                                                                                                            if (viewHorCenterGL != null) {
                                                                                                                                                                                                // itineraryDayAccInc must be a ConstraintLayout; the
                                                                                                                                                                                                // binding keeps its content row, the delete-button
                                                                                                                                                                                                // wrapper, the category text, the title wrapper and
                                                                                                                                                                                                // the rate button, in that constructor order.
                                                                                                                                                                                                ItineraryDayBinding centeredSeekBar4 = new ItineraryDayBinding(
                                                                                                                                                                                                        (ConstraintLayout) itineraryDayAccInc,
                                                                                                                                                                                                        contentLayoutLL,
                                                                                                                                                                                                        singleLayoutBinding,
                                                                                                                                                                                                        poiCategoryTV,
                                                                                                                                                                                                        maskView1,
                                                                                                                                                                                                        rateItBtn);
                                                                                                                                                                                                id_from_text_2 = R.id.specifyAccommodationLayout;
                                                                                                                                                                                                // specifyAccommodationLayout is the third part of
                                                                                                                                                                                                // the accommodation area; its commentTV and
                                                                                                                                                                                                // poiTitleTV must exist, and the layout itself, cast
                                                                                                                                                                                                // to LinearLayout, is wrapped with 14 into a
                                                                                                                                                                                                // MultiRoleHandler.
                                                                                                                                                                                                View centeredSeekBar5 = GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                                        visitAccommodationParentLayout,
                                                                                                                                                                                                        R.id.specifyAccommodationLayout);
                                                                                                                                                                                                if (centeredSeekBar5 != null) {
                                                                                                                                                                                                    id_from_text_2 = R.id.commentTV;
                                                                                                                                                                                                    TextViewStyleBase commentTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                                            centeredSeekBar5,
                                                                                                                                                                                                            R.id.commentTV);
                                                                                                                                                                                                    if (commentTV != null) {
                                                                                                                                                                                                        id_from_text_2 = R.id.poiTitleTV;
                                                                                                                                                                                                        TextViewStyleBase poiTitleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(
                                                                                                                                                                                                                centeredSeekBar5,
                                                                                                                                                                                                                R.id.poiTitleTV);
                                                                                                                                                                                                        if (poiTitleTV != null) {
                                                                                                                                                                                                            MultiRoleHandler $default = new MultiRoleHandler(
                                                                                                                                                                                                                    (LinearLayout) centeredSeekBar5,
                                                                                                                                                                                                                    14);
                                                                                                                                                                                                            // visitAccommodationParentLayout must be a
                                                                                                                                                                                                            // FrameLayout. It fills both the first and the fifth
                                                                                                                                                                                                            // argument of VisitAccommodationBinding.
                                                                                                                                                                                                            FrameLayout centeredSeekBar6 = (FrameLayout) visitAccommodationParentLayout;
                                                                                                                                                                                                            // Groups the whole accommodation area, including the
                                                                                                                                                                                                            // day binding and the MultiRoleHandler built above,
                                                                                                                                                                                                            // into the last argument of MainScreenBinding.
                                                                                                                                                                                                            VisitAccommodationBinding accommodationLayoutBinding = new VisitAccommodationBinding(
                                                                                                                                                                                                                    centeredSeekBar6,
                                                                                                                                                                                                                    accommodationLayout,
                                                                                                                                                                                                                    centeredSeekBar4,
                                                                                                                                                                                                                    $default,
                                                                                                                                                                                                                    centeredSeekBar6);
                                                                                                                                                                                                            // The 23 arguments are positional and must stay in
                                                                                                                                                                                                            // the MainScreenBinding constructor's order; the
                                                                                                                                                                                                            // inflated root must be a ConstraintLayout. The
                                                                                                                                                                                                            // field is set before returning so onViewCreated can
                                                                                                                                                                                                            // read it.
                                                                                                                                                                                                            this.binding = new MainScreenBinding(
                                                                                                                                                                                                                    (ConstraintLayout) rootView,
                                                                                                                                                                                                                    view,
                                                                                                                                                                                                                    emptyTripLL,
                                                                                                                                                                                                                    fabAddLL,
                                                                                                                                                                                                                    fabAddTitleTV,
                                                                                                                                                                                                                    fabDeleteLL,
                                                                                                                                                                                                                    fabDeleteTitleTV,
                                                                                                                                                                                                                    fabEditLL,
                                                                                                                                                                                                                    fabEditTitleTV,
                                                                                                                                                                                                                    fabGeniusLL,
                                                                                                                                                                                                                    fabGeniusTitleTV,
                                                                                                                                                                                                                    fabSettingLL,
                                                                                                                                                                                                                    fabSettingTitleTV,
                                                                                                                                                                                                                    fabSmartOrderLL,
                                                                                                                                                                                                                    fabSmartOrderTitleTV,
                                                                                                                                                                                                                    mainFABLL,
                                                                                                                                                                                                                    shadowView,
                                                                                                                                                                                                                    centeredSeekBar,
                                                                                                                                                                                                                    tabsRecyclerView,
                                                                                                                                                                                                                    topBannerEditLL,
                                                                                                                                                                                                                    topBarBinding,
                                                                                                                                                                                                                    viewpager,
                                                                                                                                                                                                                    accommodationLayoutBinding);
                                                                                                                                                                                                            // Returns the same root view that was inflated, now
                                                                                                                                                                                                            // reached through the binding.
                                                                                                                                                                                                            return this.binding.rootLayout;
                                                                                                                                                                                                        } else {
                                                                                                                                                                                                            // Reached when poiTitleTV is missing: id_from_text_2
                                                                                                                                                                                                            // still holds R.id.poiTitleTV, and the message is
                                                                                                                                                                                                            // "Missing required view with ID: " followed by its
                                                                                                                                                                                                            // full resource name (package, type and entry) from
                                                                                                                                                                                                            // getResourceName.
                                                                                                                                                                                                            throw new NullPointerException(
                                                                                                                                                                                                                    "Missing required view with ID: " +
                                                                                                                                                                                                                            centeredSeekBar5.getResources().getResourceName(
                                                                                                                                                                                                                                    id_from_text_2));
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        // commentTV missing inside
                                                                                                                                                                                                        // specifyAccommodationLayout; id_from_text_2 holds
                                                                                                                                                                                                        // R.id.commentTV.
                                                                                                                                                                                                        throw new NullPointerException(
                                                                                                                                                                                                                "Missing required view with ID: " +
                                                                                                                                                                                                                        centeredSeekBar5.getResources().getResourceName(
                                                                                                                                                                                                                                id_from_text_2));
                                                                                                                                                                                                    }
                                                                                                                                                                                                } else {
                                                                                                                                                                                                    // specifyAccommodationLayout itself is missing, so
                                                                                                                                                                                                    // its name is resolved through the parent's
                                                                                                                                                                                                    // Resources rather than through the null view.
                                                                                                                                                                                                    throw new NullPointerException(
                                                                                                                                                                                                            "Missing required view with ID: " +
                                                                                                                                                                                                                    visitAccommodationParentLayout.getResources().getResourceName(
                                                                                                                                                                                                                            id_from_text_2));
                                                                                                                                                                                                }
                                                                                                                                                                                            } else {
                                                                                                                                                                                                // viewHorCenterGL missing inside itineraryDayAccInc;
                                                                                                                                                                                                // the include's own Resources supply the name.
                                                                                                                                                                                                throw new NullPointerException(
                                                                                                                                                                                                        "Missing required view with ID: " +
                                                                                                                                                                                                                itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                                        id_from_text_2));
                                                                                                                                                                                            }
                                                                                                                                                                                        } else {
                                                                                                                                                                                            throw new NullPointerException(
                                                                                                                                                                                                    "Missing required view with ID: " +
                                                                                                                                                                                                            itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                                    id_from_text_2));
                                                                                                                                                                                        }
                                                                                                                                                                                    } else {
                                                                                                                                                                                        throw new NullPointerException(
                                                                                                                                                                                                "Missing required view with ID: " +
                                                                                                                                                                                                        itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                                id_from_text_2));
                                                                                                                                                                                    }
                                                                                                                                                                                } else {
                                                                                                                                                                                    // poiTitleInc missing; the cast to
                                                                                                                                                                                    // AutofitTextViewStyleBase is never reached in this
                                                                                                                                                                                    // case.
                                                                                                                                                                                    throw new NullPointerException(
                                                                                                                                                                                            "Missing required view with ID: " +
                                                                                                                                                                                                    itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                            id_from_text_2));
                                                                                                                                                                                }
                                                                                                                                                                            } else {
                                                                                                                                                                                throw new NullPointerException(
                                                                                                                                                                                        "Missing required view with ID: " +
                                                                                                                                                                                                itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                        id_from_text_2));
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            // deleteVisitBtn missing, so no SingleLayoutBinding
                                                                                                                                                                            // is built.
                                                                                                                                                                            throw new NullPointerException(
                                                                                                                                                                                    "Missing required view with ID: " +
                                                                                                                                                                                            itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                    id_from_text_2));
                                                                                                                                                                        }
                                                                                                                                                                    } else {
                                                                                                                                                                        throw new NullPointerException(
                                                                                                                                                                                "Missing required view with ID: " +
                                                                                                                                                                                        itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                                id_from_text_2));
                                                                                                                                                                    }
                                                                                                                                                                } else {
                                                                                                                                                                    throw new NullPointerException(
                                                                                                                                                                            "Missing required view with ID: " +
                                                                                                                                                                                    itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                            id_from_text_2));
                                                                                                                                                                }
                                                                                                                                                            } else {
                                                                                                                                                                throw new NullPointerException(
                                                                                                                                                                        "Missing required view with ID: " +
                                                                                                                                                                                itineraryDayAccInc.getResources().getResourceName(
                                                                                                                                                                                        id_from_text_2));
                                                                                                                                                            }
                                                                                                                                                        } else {
                                                                                                                                                            // itineraryDayAccInc missing; as in the
                                                                                                                                                            // specifyAccommodationLayout case, the parent view
                                                                                                                                                            // supplies the Resources because the searched view
                                                                                                                                                            // is null.
                                                                                                                                                            throw new NullPointerException(
                                                                                                                                                                    "Missing required view with ID: " +
                                                                                                                                                                            visitAccommodationParentLayout.getResources().getResourceName(
                                                                                                                                                                                    id_from_text_2));
                                                                                                                                                        }
                                                                                                                                                    } else {
                                                                                                                                                        throw new NullPointerException(
                                                                                                                                                                "Missing required view with ID: " +
                                                                                                                                                                        visitAccommodationParentLayout.getResources().getResourceName(
                                                                                                                                                                                id_from_text_2));
                                                                                                                                                    }
                                                                                                                                                } else {
                                                                                                                                                    // visitAccommodationParentLayout missing under the
                                                                                                                                                    // root; from this branch outward the root-level
                                                                                                                                                    // branches report id, not id_from_text_2.
                                                                                                                                                    throw new NullPointerException(
                                                                                                                                                            "Missing required view with ID: " +
                                                                                                                                                                    rootView.getResources().getResourceName(
                                                                                                                                                                            id));
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                // viewpager missing from the root; id was set to
                                                                                                                                                // R.id.viewpager just before the lookup.
                                                                                                                                                throw new NullPointerException(
                                                                                                                                                        "Missing required view with ID: " +
                                                                                                                                                                rootView.getResources().getResourceName(
                                                                                                                                                                        id));
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            throw new NullPointerException(
                                                                                                                                                    "Missing required view with ID: " +
                                                                                                                                                            rootView.getResources().getResourceName(
                                                                                                                                                                    id));
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        // otherGuideTV missing inside the top bar include;
                                                                                                                                        // topBarLayout's Resources name it.
                                                                                                                                        throw new NullPointerException(
                                                                                                                                                "Missing required view with ID: " +
                                                                                                                                                        topBarLayout.getResources().getResourceName(
                                                                                                                                                                id_from_text_2));
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    throw new NullPointerException(
                                                                                                                                            "Missing required view with ID: " +
                                                                                                                                                    topBarLayout.getResources().getResourceName(
                                                                                                                                                            id_from_text_2));
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                throw new NullPointerException(
                                                                                                                                        "Missing required view with ID: " +
                                                                                                                                                topBarLayout.getResources().getResourceName(
                                                                                                                                                        id_from_text_2));
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            throw new NullPointerException(
                                                                                                                                    "Missing required view with ID: " +
                                                                                                                                            topBarLayout.getResources().getResourceName(
                                                                                                                                                    id_from_text_2));
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        throw new NullPointerException(
                                                                                                                                "Missing required view with ID: " +
                                                                                                                                        topBarLayout.getResources().getResourceName(
                                                                                                                                                id_from_text_2));
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    // top_bar_layout missing from the root; id holds
                                                                                                                    // R.id.top_bar_layout because the include's own
                                                                                                                    // lookups write only id_from_text_2.
                                                                                                                    throw new NullPointerException(
                                                                                                                            "Missing required view with ID: " +
                                                                                                                                    rootView.getResources().getResourceName(
                                                                                                                                            id));
                                                                                                                }
                                                                                                            } else {
                                                                                                                throw new NullPointerException(
                                                                                                                        "Missing required view with ID: " +
                                                                                                                                rootView.getResources().getResourceName(
                                                                                                                                        id));
                                                                                                            }
                                                                                                        } else {
                                                                                                            // tabsRecyclerView missing; id had been moved on
                                                                                                            // from R.id.startPlanningInc just before this
                                                                                                            // lookup.
                                                                                                            throw new NullPointerException(
                                                                                                                    "Missing required view with ID: " +
                                                                                                                            rootView.getResources().getResourceName(
                                                                                                                                    id));
                                                                                                        }
                                                                                                    } else {
                                                                                                        // tripGeniusLL missing inside startPlanningInc, so
                                                                                                        // no TaskHolder is built.
                                                                                                        throw new NullPointerException(
                                                                                                                "Missing required view with ID: " +
                                                                                                                        startPlanningInc.getResources().getResourceName(
                                                                                                                                id_from_text_2));
                                                                                                    }
                                                                                                } else {
                                                                                                    throw new NullPointerException(
                                                                                                            "Missing required view with ID: " +
                                                                                                                    startPlanningInc.getResources().getResourceName(
                                                                                                                            id_from_text_2));
                                                                                                }
                                                                                            } else {
                                                                                                throw new NullPointerException(
                                                                                                        "Missing required view with ID: " +
                                                                                                                startPlanningInc.getResources().getResourceName(
                                                                                                                        id_from_text_2));
                                                                                            }
                                                                                        } else {
                                                                                            throw new NullPointerException(
                                                                                                    "Missing required view with ID: " +
                                                                                                            startPlanningInc.getResources().getResourceName(
                                                                                                                    id_from_text_2));
                                                                                        }
                                                                                    } else {
                                                                                        // startPlanningInc missing; id still names it
                                                                                        // because its inner lookups wrote only
                                                                                        // id_from_text_2.
                                                                                        throw new NullPointerException(
                                                                                                "Missing required view with ID: " +
                                                                                                        rootView.getResources().getResourceName(
                                                                                                                id));
                                                                                    }
                                                                                } else {
                                                                                    throw new NullPointerException(
                                                                                            "Missing required view with ID: " +
                                                                                                    rootView.getResources().getResourceName(
                                                                                                            id));
                                                                                }
                                                                            } else {
                                                                                throw new NullPointerException(
                                                                                        "Missing required view with ID: " +
                                                                                                rootView.getResources().getResourceName(
                                                                                                        id));
                                                                            }
                                                                        } else {
                                                                            throw new NullPointerException(
                                                                                    "Missing required view with ID: " +
                                                                                            rootView.getResources().getResourceName(
                                                                                                    id));
                                                                        }
                                                                    } else {
                                                                        throw new NullPointerException(
                                                                                "Missing required view with ID: " +
                                                                                        rootView.getResources().getResourceName(
                                                                                                id));
                                                                    }
                                                                } else {
                                                                    throw new NullPointerException(
                                                                            "Missing required view with ID: " +
                                                                                    rootView.getResources().getResourceName(
                                                                                            id));
                                                                }
                                                            } else {
                                                                throw new NullPointerException(
                                                                        "Missing required view with ID: " +
                                                                                rootView.getResources().getResourceName(
                                                                                        id));
                                                            }
                                                        } else {
                                                            throw new NullPointerException(
                                                                    "Missing required view with ID: " +
                                                                            rootView.getResources().getResourceName(
                                                                                    id));
                                                        }
                                                    } else {
                                                        // fabIconTV missing; id holds R.id.fabIconTV.
                                                        throw new NullPointerException(
                                                                "Missing required view with ID: " +
                                                                        rootView.getResources().getResourceName(
                                                                                id));
                                                    }
                                                } else {
                                                    throw new NullPointerException(
                                                            "Missing required view with ID: " +
                                                                    rootView.getResources().getResourceName(
                                                                            id));
                                                }
                                            } else {
                                                throw new NullPointerException(
                                                        "Missing required view with ID: " +
                                                                rootView.getResources().getResourceName(
                                                                        id));
                                            }
                                        } else {
                                            throw new NullPointerException(
                                                    "Missing required view with ID: " +
                                                            rootView.getResources().getResourceName(
                                                                    id));
                                        }
                                    } else {
                                        throw new NullPointerException(
                                                "Missing required view with ID: " +
                                                        rootView.getResources().getResourceName(
                                                                id));
                                    }
                                } else {
                                    throw new NullPointerException(
                                            "Missing required view with ID: " +
                                                    rootView.getResources().getResourceName(
                                                            id));
                                }
                            } else {
                                throw new NullPointerException(
                                        "Missing required view with ID: " +
                                                rootView.getResources().getResourceName(
                                                        id));
                            }
                        } else {
                            throw new NullPointerException(
                                    "Missing required view with ID: " +
                                            rootView.getResources().getResourceName(
                                                    id));
                        }
                    } else {
                        throw new NullPointerException(
                                "Missing required view with ID: " +
                                        rootView.getResources().getResourceName(
                                                id));
                    }
                } else {
                    throw new NullPointerException(
                            "Missing required view with ID: " +
                                    rootView.getResources().getResourceName(
                                            id));
                }
            } else {
                throw new NullPointerException(
                        "Missing required view with ID: " +
                                rootView.getResources().getResourceName(
                                        id));
            }
        } else {
            // doneBtn missing: id still holds its starting value R.id.doneBtn.
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(
                                    id));
        }
    }

    /**
     * Releases what onCreateView, onViewCreated and registerLaunchers built, after the base class
     * has run its own teardown. Observers that were not tied to the view lifecycle owner are
     * removed explicitly, and each removal runs before the fields it needs are cleared.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.trip = null;
        this.tabsAdapter = null;
        // Cancels any stored background load before the Future is dropped.
        TaskExecutor.cancelTask(this.loadTask);
        this.loadTask = null;
        // binding is null if onCreateView never ran; when set, the pager's adapter is detached now
        // because binding is cleared only at the end of this method.
        if (binding != null) {
            binding.viewPager.setAdapter(null);
        }

        // holder and listener are cleared before the field, so the ContentSyncer object no longer
        // points at the PictureViewHolder or the listener.
        if (this.scrollHelper != null) {
            scrollHelper.holder = null;
            scrollHelper.listener = null;
            this.scrollHelper = null;
        }
        this.statusListener = null;

        FloatingMenu menu = this.fabLayoutHelper;
        if (menu != null) {
            // release() runs before the field is cleared; updateVisibleSections uses the field
            // without a null check, so it must not be reached after this point.
            menu.release();
            this.fabLayoutHelper = null;
        }

        // These view models were observed with the view lifecycle owner in onViewCreated, so only
        // the references are dropped here.
        this.itineraryViewModel = null;

        this.connectionViewModel = null;
        this.accommodationViewModel = null;

        this.tripInfo = null;
        this.userObserver = null;
        this.pageChangeCallback = null;
        // The adapter's clickHandler is cleared before the adapter reference itself.
        if (this.poiAdapter != null) {
            poiAdapter.clickHandler = null;
            this.poiAdapter = null;
        }

        // The launcher from registerLaunchers goes to TripHelper.cancelCallback before the field
        // is cleared.
        TripHelper.cancelCallback(this.activityLauncher);
        this.activityLauncher = null;

        // tripObserver was given to observeMapData rather than tied to the view lifecycle here, so
        // it is removed now; both arguments are read before tripLoader and tripObserver are
        // cleared, and moving the clearing lines above this call would pass nulls.
        LiveDataViewModel.removeViewModelObserverSafely(this.tripLoader, this.tripObserver);
        this.tripLoader = null;

        this.tripObserver = null;

        // Same pattern for favoriteViewModel and viewModelObserver; viewModelObserver is final and
        // stays set.
        LiveDataViewModel.removeViewModelObserverSafely(this.favoriteViewModel, this.viewModelObserver);
        this.favoriteViewModel = null;

        // The final back callback is taken off the dispatcher explicitly, since the field itself
        // cannot be nulled.
        this.backPressedCallback.remove();
        // Cleared last, after every step above that reads it.
        binding = null;
    }

    /**
     * Runs the base registration first, then stores the launcher that TripHelper.registerLauncher
     * creates for this fragment with an ItineraryFragmentCallbacks; onDestroy cancels it.
     */
    @Override
    public final void registerLaunchers() {
        super.registerLaunchers();
        activityLauncher = TripHelper.registerLauncher(new ItineraryFragmentCallbacks(this), this);
    }

    /**
     * A logged-in user with shareId above 0 gets ShareTripLinkDialog directly, without the d_2.h
     * check; with shareId 0 or below, SyncDialog appears only when d_2.h, given the not-connected
     * string and this fragment, returns true. A logged-out user gets LoginSelectionDialog with
     * 2350004 and 54 under the same check. For example, logged in with shareId 5 always shows the
     * share dialog; logged in with shareId 0 and d_2.h false shows nothing.
     */
    public final void requestTripGenius() {
        if (UserSessionManager.isLoggedIn(getContext())) {
            // trip must be non-null on this path; only the logged-in branch reads it.
            if (this.trip.shareId > 0) {
                ShareTripLinkDialog.showDialog(getChildFragmentManager());
            } else {
                if (com.bumptech.glide.d_2.h(com.globus.avalon.guides.R.string.You_are_not_connected_to_the_Internet, this)) {
                    SyncDialog.show(getChildFragmentManager());
                }
            }
        } else {
            if (com.bumptech.glide.d_2.h(com.globus.avalon.guides.R.string.You_are_not_connected_to_the_Internet, this)) {
                // 2350004 is the code onSelected and group 90 of onValuesSelected route back to
                // this method.
                LoginSelectionDialog.showDialog(2350004, 54, getChildFragmentManager());
            }
        }
    }

    /**
     * Unlike requestTripGenius, d_2.h is checked first for both branches: when it returns false
     * nothing happens; otherwise a logged-in user gets SyncDialog and anyone else gets
     * LoginSelectionDialog with 2350003, the code onSelected maps back to this method.
     */
    public final void requestSmartOrder() {
        if (com.bumptech.glide.d_2.h(com.globus.avalon.guides.R.string.You_are_not_connected_to_the_Internet, this)) {
            if (UserSessionManager.isLoggedIn(getContext())) {
                SyncDialog.show(getChildFragmentManager());
                return;
            }
            LoginSelectionDialog.showDialog(2350003, 54, getChildFragmentManager());
        }
    }

    /** A tap on the in-app banner: loads the user's itinerary (or asks to log in first). */
    public final void onActionClick() {
        openItineraryLoad();
    }

    /**
     * When d_2.h returns false nothing happens at all, not even dismissing the upgrade popup.
     * Otherwise any upgrade popup is dismissed first; then a logged-in user gets
     * ItineraryLoadActivity and anyone else LoginSelectionDialog with 2350002, the code onSelected
     * and group 90 of onValuesSelected route back here.
     */
    public final void openItineraryLoad() {
        if (!com.bumptech.glide.d_2.h(com.globus.avalon.guides.R.string.You_are_not_connected_to_the_Internet, this)) {
            return;
        }
        UpgradePopupFragment.dismissIfShowing(this);
        if (UserSessionManager.isLoggedIn(getContext())) {
            // The hosting activity's own launch Intent travels inside the new one under
            // KY_PARENT_INTENT; getActivity() must be non-null here or getIntent() throws
            // NullPointerException.
            Intent intent = getActivity().getIntent();
            FragmentActivity activity = getActivity();
            Intent loadIntent = new Intent(activity, ItineraryLoadActivity.class);
            loadIntent.putExtra("KY_PARENT_INTENT", intent);
            app.navigation2.AppUtils.startIntentActivity(activity, loadIntent, true);
        } else {
            LoginSelectionDialog.showDialog(2350002, 54, getChildFragmentManager());
        }
    }

    /**
     * Applies one SyncState in two steps: first the banner (frame1 and its optional rows) from the
     * trip and the criteria, then, when status.enabled is true, the floating menu. Nothing happens
     * when the fragment is unavailable or status is null; otherwise tripInfo is replaced by
     * status.repository before any other check, so handleFabClick sees the new dates even if the
     * menu stays hidden.
     */
    public final void bindTripData(SyncState status) {
        if (!TripHelper.isFragmentUnavailable(this) && status != null) {
            SearchCriteria criteria = status.repository;
            this.tripInfo = criteria;
            Trip trip = this.trip;
            // The banner shows only when all hold: a trip exists, it is not visit-only, the
            // criteria are refundable, airlines is non-empty and isRoundTrip is true; failing any
            // one hides frame1. criteria must be non-null whenever a non-visit-only trip is set,
            // or isRefundable throws NullPointerException.
            if (trip != null && !trip.hasVisitOnly && criteria.isRefundable && !AppUtils.isNullOrEmpty(criteria.airlines) && this.tripInfo.isRoundTrip) {
                // Visibility is set only when it differs, so an already visible banner is left
                // untouched.
                if (this.binding.frame1.getVisibility() != View.VISIBLE) {
                    this.binding.frame1.setVisibility(View.VISIBLE);
                }
                SearchCriteria info = this.tripInfo;
                // Inside a shown banner, the tertiary text and quaternary row are hidden for a
                // trip that is not direct, is flexible, or whose maxStops Voyage.isOrganizedTrip
                // accepts; this method only hides them and never shows them again.
                if (info == null || !info.isDirect || criteria.isFlexible || Voyage.isOrganizedTrip(criteria.maxStops)) {
                    ((TextViewStyleBase) this.binding.listHolder.tertiary).setVisibility(View.GONE);
                    ((LinearLayout) this.binding.listHolder.quaternary).setVisibility(View.GONE);
                }
            } else {
                this.binding.frame1.setVisibility(View.GONE);
            }
            // Menu step: it starts by hiding the menu, so unless a later branch calls
            // updateVisibleSections the menu ends up hidden, for example when isRefundable is
            // false or hasPendingUpdate is true.
            if (status.enabled) {
                // Values are copied into locals before the menu is hidden; s and a1 are the date
                // bounds later handed to updateVisibleSections.
                ArrayList s1_5 = criteria.airlines;
                int i0 = criteria.maxStops;
                boolean i1 = criteria.isRefundable;
                boolean running = this.hasPendingUpdate;
                int i2 = status.retryCount;
                OffsetDateTime s = criteria.earliestStart;
                OffsetDateTime a1 = criteria.latestEnd;
                FloatingMenu menu = this.fabLayoutHelper;
                if (menu != null) {
                    menu.setMenuVisibility(View.GONE);
                }
                if (i1 && !running) {
                    if (!AppUtils.isNullOrEmpty(s1_5)) {
                        SearchCriteria info = this.tripInfo;
                        // Direct trips with maxStops 3 or 1 always include the optional pair; for
                        // example isDirect true and maxStops 1 calls updateVisibleSections(start,
                        // end, true) regardless of retryCount or isFlexible.
                        if (info != null && info.isDirect && ((3 == i0) || (i0 == 1))) {
                            this.updateVisibleSections(s, a1, true);
                            return;
                        }
                        // With retryCount below 1 every clause after isDirect holds, so any direct
                        // trip gets the pair; from the first retry on it also needs isFlexible
                        // false and maxStops other than 4, 5 and 3. Example: isDirect true,
                        // isFlexible false, retryCount 2, maxStops 4 gives flag1 false and 4 != 4
                        // false, so flag2 is false; a trip that is not direct always gives false.
                        boolean flag1 = i2 < 1;
                        boolean flag2 = info != null && info.isDirect
                                && (flag1 || !info.isFlexible)
                                && (flag1 || 4 != i0)
                                && (flag1 || 5 != i0)
                                && (flag1 || 3 != i0);
                        this.updateVisibleSections(s, a1, flag2);
                        return;
                    }
                    // Refundable criteria with no airlines: the menu is hidden again, this time
                    // without the null check used above, so fabLayoutHelper must be set.
                    this.fabLayoutHelper.setMenuVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the floating menu's entries: the main layout is shown, the sub-view list is
     * emptied, then pairs of binding views are added in a fixed order. (style2, frame2) always
     * comes first; (style5, frame5) follows only when a2 is true; (style3, frame3) comes when both
     * dates are non-null and (style6, frame6) otherwise; (style7, frame7) and (style4, frame4)
     * always close the list. Example: a2 false with a null end date gives style2, style6, style7,
     * style4, four pairs; a2 true with both dates gives five.
     */
    public final void updateVisibleSections(OffsetDateTime a, OffsetDateTime a1, boolean a2) {
        this.fabLayoutHelper.mainLayout.setVisibility(View.VISIBLE);
        // Emptying the list first means each call starts from nothing instead of adding onto the
        // pairs from an earlier call.
        this.fabLayoutHelper.subViews.clear();
        FloatingMenu s = this.fabLayoutHelper;
        View s1_1 = this.binding.style2;
        View s1_2 = this.binding.frame2;
        s.addSubViews(s1_1, s1_2);
        if (a2) {
            s = this.fabLayoutHelper;
            s1_1 = this.binding.style5;
            s1_2 = this.binding.frame5;
            s.addSubViews(s1_1, s1_2);
        }
        // Only whether the dates are null matters here; their values are not read.
        if (a != null && a1 != null) {
            s = this.fabLayoutHelper;
            s1_1 = this.binding.style3;
            s1_2 = this.binding.frame3;
            s.addSubViews(s1_1, s1_2);
        } else {
            s = this.fabLayoutHelper;
            s1_1 = this.binding.style6;
            s1_2 = this.binding.frame6;
            s.addSubViews(s1_1, s1_2);
        }
        s = this.fabLayoutHelper;
        s1_1 = this.binding.style7;
        s1_2 = this.binding.frame7;
        s.addSubViews(s1_1, s1_2);
        s = this.fabLayoutHelper;
        s1_1 = this.binding.style4;
        s1_2 = this.binding.frame4;
        s.addSubViews(s1_1, s1_2);
    }

    /**
     * Runs after onCreateView has set binding and wires everything that needs the view: top-bar
     * visibility and listeners, the day pager, the snapping list and its adapter, scrollHelper,
     * the floating menu, and then the view-model observers. Each ItineraryFragmentObserver carries
     * a code, and codes 0 to 7 each appear exactly once across the fields and locals used here.
     * The pager adapter, date adapter, syncer and menu are created again on every call, so a
     * recreated view gets fresh instances.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // System margins are applied to the root layout through its own
        // ItineraryFragmentCallbacks; the date adapter and the floating menu below each get a
        // separate instance.
        BaseInAppActivity.setupSystemMargin(this.binding.rootLayout, new ItineraryFragmentCallbacks(this));
        ((IconTextView) this.binding.topBar.journalIcon).setVisibility(View.GONE);
        ((IconTextView) this.binding.topBar.mapIcon).setOnClickListener(this);
        ((IconTextView) this.binding.topBar.onlineButton).setVisibility(View.GONE);
        ((LinearLayout) this.binding.topBar.bannerInAppLayout).setVisibility(View.VISIBLE);
        ((LinearLayout) this.binding.topBar.bannerInAppLayout).setOnClickListener(new ItineraryFragmentClickListener(this, 0));
        ((TextViewStyleBase) this.binding.topBar.otherGuide).setVisibility(View.GONE);
        // style1 gets this fragment as listener, so its taps reach onClick and set the
        // favoriteViewModel flag to FALSE; the map icon above is the only other view routed to
        // onClick here.
        this.binding.style1.setOnClickListener(this);
        // IS_MAP_MODE is written as false every time the view is created.
        app.prefs.UserPrefs.getInstance(getContext()).setBoolean("IS_MAP_MODE", false);
        FragmentManager fm = getChildFragmentManager();
        Lifecycle lc = this.getViewLifecycleOwner().getLifecycle();
        // The adapter receives the child fragment manager and the view's lifecycle rather than the
        // fragment's, so it is bound to this particular view.
        this.tabsAdapter = new DayPagerAdapter(fm, lc);
        this.binding.viewPager.setAdapter(this.tabsAdapter);

        // getDimension returns pixels as a float and the cast truncates, so a dimension of 16.5px
        // becomes a spacing of 16.
        int itemSpacing_1 = (int) this.getResources().getDimension(
                com.globus.avalon.guides.R.dimen.md_default_margin_in_card
        );
        ItineraryItemDecoration objItemSpacingItemDecoration_1 = new ItineraryItemDecoration(
                itemSpacing_1, 0
        );
        // Index -1 appends the decoration after any existing ones, as
        // RecyclerView.addItemDecoration treats a negative index.
        this.binding.recyclerView.addItemDecoration(objItemSpacingItemDecoration_1, -1);

        // Orientation 0 is LinearLayoutManager.HORIZONTAL and the items are not reversed. The
        // layout manager is set before the snap helper is attached to the same RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 0, false);
        // PagerSnapHelper settles the horizontal list on one item at a time after a fling or drag.
        PagerSnapHelper helper = new PagerSnapHelper();
        this.binding.recyclerView.setLayoutManager(manager);
        // attachToRecyclerView installs the helper's fling and scroll listeners; it throws
        // IllegalStateException if that RecyclerView already has a fling listener, which a freshly
        // inflated view does not.
        helper.attachToRecyclerView(this.binding.recyclerView);
        // The date adapter is kept in poiAdapter so onDestroy can clear its click handler.
        this.poiAdapter = new DateAdapter(new ItineraryFragmentCallbacks(this));
        this.binding.recyclerView.setAdapter(this.poiAdapter);
        // The banner starts hidden; only bindTripData makes it visible.
        this.binding.frame1.setVisibility(View.GONE);
        ((LinearLayout) this.binding.listHolder.secondary).setOnClickListener(new ItineraryFragmentClickListener(this, 1));
        ((LinearLayout) this.binding.listHolder.quaternary).setOnClickListener(new ItineraryFragmentClickListener(this, 2));
        // The accommodation binding and statusListener are joined in a PictureViewHolder that
        // becomes the holder of a new ContentSyncer, and scrollHelper is assigned only after the
        // holder is in place.
        VisitAccommodationBinding vm_binding = this.binding.extraHolder;
        MultiTypeHandler listener = this.statusListener;
        ContentSyncer s3_1 = new ContentSyncer(7);
        PictureViewHolder vh = new PictureViewHolder(vm_binding, listener);
        s3_1.holder = vh;
        this.scrollHelper = s3_1;
        View fabMenuRoot = this.binding.separatorView;
        Context context = this.getContext();
        // The menu is built over separatorView with the fragment's root view and context; labels
        // are switched on and a callbacks object is attached before the observers below are
        // registered.
        FloatingMenu menu = new FloatingMenu(fabMenuRoot, view, context);
        this.fabLayoutHelper = menu;
        menu.labelEnabled = true;
        menu.callback = new ItineraryFragmentCallbacks(this);
        // The code-1 observer goes with the activity to GuideFragment.attachViewModel and is not
        // kept in a field.
        GuideFragment.attachViewModel(new ItineraryFragmentObserver(this, 1), this.getActivity());

        // These observers are registered with the view lifecycle owner. They keep receiving
        // updates while the view is started, and LiveData removes them automatically when the
        // view is destroyed.
        ItineraryFragmentObserver observer = this.userObserver;
        FragmentActivity activity = this.getActivity();
        // Each getViewModelForActivity call receives the hosting activity and its result is cast
        // to the requested class; every live data observed in this method is read with
        // getLiveData(true), while the click and dialog handlers read getLiveData(false).
        MapViewModelFactory mapViewModel = (MapViewModelFactory) TripHelper.getViewModelForActivity(MapViewModelFactory.class, activity);
        ((GatedMutableLiveData) mapViewModel.getLiveData(true)).observe(this.getViewLifecycleOwner(), observer);

        // This call both returns the view model and takes viewModelObserver; no view lifecycle
        // owner is involved here, which is why onDestroy removes that observer itself.
        this.favoriteViewModel = ShareViewModelProvider.obtainForActivity(this.viewModelObserver, this.getActivity());

        ItineraryFragmentObserver syncObserver = new ItineraryFragmentObserver(this, 2);
        FragmentActivity syncActivity = this.getActivity();
        SyncStateProvider syncProvider = (SyncStateProvider) TripHelper.getViewModelForActivity(SyncStateProvider.class, syncActivity);
        ((SyncStateFactory) syncProvider.getLiveData(true)).observe(this.getViewLifecycleOwner(), syncObserver);
        // Stored after its observer is attached; the accommodation, plain and connection view
        // models below follow the same order.
        this.itineraryViewModel = syncProvider;

        ItineraryFragmentObserver accommodationObserver = new ItineraryFragmentObserver(this, 3);
        FragmentActivity accommodationActivity = this.getActivity();
        ContextViewModelProvider accommodationProvider = (ContextViewModelProvider) TripHelper.getViewModelForActivity(ContextViewModelProvider.class, accommodationActivity);
        ((androidx.lifecycle.LiveData) accommodationProvider.getLiveData(true)).observe(this.getViewLifecycleOwner(), accommodationObserver);
        this.accommodationViewModel = accommodationProvider;

        ItineraryFragmentObserver plainObserver = new ItineraryFragmentObserver(this, 4);
        FragmentActivity plainActivity = this.getActivity();
        PlainViewModelFactory plainFactory = (PlainViewModelFactory) TripHelper.getViewModelForActivity(PlainViewModelFactory.class, plainActivity);
        ((androidx.lifecycle.LiveData) plainFactory.getLiveData(true)).observe(this.getViewLifecycleOwner(), plainObserver);
        this.plainViewModelFactory = plainFactory;

        ItineraryFragmentObserver connectionObserver = new ItineraryFragmentObserver(this, 5);
        FragmentActivity connectionActivity = this.getActivity();
        ContextViewModelFactory connectionFactory = (ContextViewModelFactory) TripHelper.getViewModelForActivity(ContextViewModelFactory.class, connectionActivity);
        ((androidx.lifecycle.LiveData) connectionFactory.getLiveData(true)).observe(this.getViewLifecycleOwner(), connectionObserver);
        this.connectionViewModel = connectionFactory;

        // Last step: observeMapData receives tripObserver and returns the view model stored in
        // tripLoader, which onPositiveBtnClick and onDestroy use later.
        this.tripLoader = RefreshViewModelFactory.observeMapData(this.tripObserver, this.getActivity());
    }
}
