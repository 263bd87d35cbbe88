/*
 * An abstract map-browser screen that pairs a map fragment with a horizontal pager of point rows,
 * filtered by a subject and a date range. initialize() reads the intent and user preferences to
 * restore the subject, date option and availability flags. onDateRangeSelected() and setDate()
 * change the range, call refreshMap() (which delegates to the subclass's updateMapView()), save
 * the range under per-subject preference keys and update the right-panel label. updateLoading()
 * triggers initDependencies(), which fetches activity-scoped view models and attaches the observer
 * objects held in fields; onDestroy() detaches each observer from its model before dropping both.
 * createBinding() and setupViews() must run before any method that reads viewBinding or viewPager.
 */
package com.velbevik.view.browse.map;

import androidx.fragment.app.FragmentTransaction;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import app.trip.position.PositionFragmentBase;
import app.trip.position.EmptyViewModel;

import com.bumptech.glide.f_2;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.browse.map.nearaccommodation.GuideBrowserMapNearMyAccommodationActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.media.ListCommitCallback;

import app.sortfilter.DateRangeListener;

import app.storage.PreferenceStore;

import app.database.TripDatabase;

import app.util.DateSelectionSink;
import filter.TipFilterQueries;

import app.trip.model2.UserTipFilter;

import app.state3.ApplicationViewModel;
import app.state3.ListState;

import util.AppUtils;

import app.misc.PagerScreenBinding;
import app.misc.IconRowBinding;
import app.misc.IconRowAltBinding;

import refresh.RefreshViewModelFactory;

import app.poi2.GuideSubjectItem;
import app.poi2.Trip;
import app.poi2.SubjectItem;
import app.poi2.CategoryQuery;

import accessibility.AccessibilityActionArgs;
import app.location3.LocationCache;
import app.task.TaskExecutor;
import app.guide.task.GuideTask;
import app.prefs.UserPrefs;
import app.ui.action2.MapFragment;
import app.map10.GoogleMapFragment;
import app.dispatch7.GoogleWelmeRiaFragment;
import app.dispatch7.WelmeRiaFactory;
import app.support.TripHelper;
import app.render.RenderController;
import time.DateTimeUtils;
import viewmodel.BaseAndroidViewModel;
import viewmodel.LiveDataHolder;
import viewmodel.LiveDataViewModel;
import app.viewmodel9.ViewModelFactory;
import itinerary.viewmodel.DayViewModel;
import itinerary.viewmodel.DayViewModelProvider;
import app.navigation.GuideFragment;
import app.viewmodel13.ViewModelHelper;
import androidx.viewbinding.ViewBinding;
import app.dispatch2.TaggedDelegate;
import ui.guidemap.ActivityObserver;
import ui.guidemap.ActivityClickListener;
import welmeria.PoiRowPagerAdapter;
import offline.OfflineRegion;
import androidx.viewbinding.ViewBindings;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public abstract class BaseGuideBrowserMapActivity<GALLERY_VIEW_MODEL extends BaseAndroidViewModel> extends BaseMapViewActivity<PagerScreenBinding>
        implements DateRangeListener, DateSelectionSink {

    /**
     * Used as the default for the stored subject and tag ids, so a preference that was never
     * written reads back as 0.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Set in initDependencies() through observeMapData with onPageSelectedActionListener4;
     * onDestroy() removes that listener with removeViewModelObserverSafely rather than
     * removeObserverSafely.
     */
    public RefreshViewModelFactory mapPresenter;
    /**
     * Set only in POI dialog mode: true when TipFilterQueries.queryTipDistance returns anything
     * other than -1.
     */
    public boolean isPoiSubject;
    public ViewModelHelper locationWatcher;
    public boolean isClosedToday;
    /**
     * Computed once by checkUnavailability() at the end of initialize().
     */
    public boolean hasUnavailableAccommodation;
    public DateTimeFormatter dateFormatter;
    public OffsetDateTime endDate;
    /**
     * Comes from the "SUBJECT_ID_1" extra in dialog mode, otherwise from preferences. It is part
     * of the option and date preference keys, so it must be set before those keys are built.
     */
    public int subjectId;
    /**
     * Seeded from LocationCache only when still null, and replaced with a fresh fix on distance or
     * dialog-mode range changes.
     */
    public Location userLocation;
    /**
     * Makes initialize() a one-time step; later calls return at once.
     */
    public boolean dataLoaded;
    public GALLERY_VIEW_MODEL galleryViewModel;
    public Trip displayConfig;
    /**
     * Lazily filled by isPoiDialogMode(), so it can be read before initialize() has run.
     */
    public int modeType;
    public SubjectItem subjectInfo;
    /**
     * Restored from the tag key in normal mode; a value of 0 or less forces the multiple-tags
     * query in initialize().
     */
    public int savedSubjectId;
    public PoiRowPagerAdapter listAdapter;
    public ViewPager2 viewPager;
    public PositionFragmentBase mapProvider;
    public GuideFragment sessionTracker;
    public ViewModelFactory navigator;
    public String dateRangeType;
    public OffsetDateTime startDate;
    public DayViewModelProvider dataObserver;
    public boolean initialized = false;
    /**
     * Stays -1 until refreshMap() or openMapFragment() copies the pager's current item into it.
     */
    public int currentPageIndex = -1;
    /**
     * Observer with selector 0, attached to sessionTracker in initDependencies().
     */
    public ActivityObserver mapListener = new ActivityObserver(this, 0);
    public boolean shouldRefresh = true;
    /** Set while the pager is moved by code (TaggedDelegate.onPositionSelected), so the page callback can tell it from a swipe. */
    public boolean isPagingFromCode;
    /**
     * Registered elsewhere; unregistered before each list submission and again in onDestroy().
     */
    public androidx.viewpager2.adapter.PageSelectedCallback pageChangeCallback = new androidx.viewpager2.adapter.PageSelectedCallback(this, 6);
    public TaggedDelegate onPageScrolledAction = new TaggedDelegate(this, 2);
    /**
     * Each ActivityObserver below gets a different second argument and is paired with one model in
     * initDependencies(): 1 with mapProvider, 2 with dataObserver, 3 with locationWatcher, 4 with
     * mapPresenter.
     */
    public ActivityObserver positionListener = new ActivityObserver(this, 1);
    public ActivityObserver onPageSelectedActionListener2 = new ActivityObserver(this, 2);
    public ActivityObserver onPageSelectedActionListener3 = new ActivityObserver(this, 3);
    public ActivityObserver onPageSelectedActionListener4 = new ActivityObserver(this, 4);

    // Preference keys are scoped by the target activity and the region key suffix.
    public String getCurrentSelectionKey() {
        // Removed on every date change, in both onDateRangeSelected() and setDate().
        return "current_selection_" + getActivityClass().getName() + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    public String getEndDatePrefKey() {
        // With subject 42 and the default activity class the key is
        // "optComp_new_j8_enddate_com.velbevik.view.itinerary.ItineraryActivity_42_" followed by
        // the region suffix; the value is stored as epoch seconds.
        return "optComp_new_j8_enddate_" + getActivityClass().getName() + "_" + this.subjectId + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    public String getOptionKey() {
        // Holds the last chosen date-range type; initialize() passes this key to resolveDateOption
        // to bring it back.
        return "optComp_new_j8_" + getActivityClass().getName() + "_" + this.subjectId + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    @Override
    public String getCurrentSubjectKey() {
        // Read in normal mode by initialize() to restore subjectId, with 0 as the fallback.
        return "KY_CURRENT_SUBJECT_" + getActivityClass().getName() + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    @Override
    public String getPoiIdKey() {
        // Cleared by removeSavedPoi() every time the activity passes onCreateValidate().
        return "id_poi_key_of_br_" + getActivityClass().getName() + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    public abstract GALLERY_VIEW_MODEL createGalleryViewModel();

    public String getStartDatePrefKey() {
        // Read back in initialize() with -1 as the "nothing stored" value.
        return "optComp_new_j8_startdate_" + getActivityClass().getName() + "_" + this.subjectId + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    public String getTagKey() {
        // Source of savedSubjectId in normal mode.
        return "KY_KEY_TAG_" + getActivityClass().getName() + "_" + OfflineRegion.getInstance(this.getApplicationContext()).keySuffix;
    }

    public void removeSavedPoi() {
        UserPrefs.getInstance(this.getApplicationContext()).remove(this.getPoiIdKey());
    }

    @Override
    public final void onDateRangeSelected(String dateRangeType, OffsetDateTime startDate, OffsetDateTime endDate, boolean promptForSelection, boolean refreshMap) {
        if (AppUtils.isBlank(dateRangeType)) {
            return;
        }

        // The near-my-accommodation subclass keeps its location here; every other screen takes a
        // fresh cached fix when filtering by distance or running in dialog mode.
        if (isPoiDialogMode() || "distance".equalsIgnoreCase(dateRangeType)) {
            if (!(BaseGuideBrowserMapActivity.this instanceof GuideBrowserMapNearMyAccommodationActivity)) {
                userLocation = LocationCache.instance.getFreshLocation();
            }
        }

        PreferenceStore userPrefs = UserPrefs.getInstance(getApplicationContext());
        userPrefs.remove(getCurrentSelectionKey());

        this.dateRangeType = dateRangeType;
        this.startDate = startDate;
        this.endDate = endDate;
        refreshMap();

        userPrefs.putString(getOptionKey(), this.dateRangeType);

        // Dates are saved only when both ends are given; otherwise the values stored earlier stay
        // in place, and initialize() can pick them up again.
        if (startDate != null && endDate != null) {
            userPrefs.putLong(DateTimeUtils.toEpochSeconds(startDate), getStartDatePrefKey());
            userPrefs.putLong(DateTimeUtils.toEpochSeconds(endDate), getEndDatePrefKey());
        }

        // Event subjects show the formatted start date. Any other case renders the range type as
        // HTML text asynchronously into the same view.
        if (subjectInfo != null && subjectInfo.isEvent() && (startDate != null)) {
            TextView view = viewBinding.rightPanel.styledText;

            // The formatter is created on first use and cached; onDestroy() clears it.
            if (dateFormatter == null) {
                dateFormatter = AppUtils.getLocalizedDateFormatter(getApplicationContext());
            }

            view.setText(dateFormatter.format(startDate));
            viewBinding.rightPanel.styledText.requestLayout();
            viewBinding.rightPanel.styledText.invalidate();
        } else {
            AppUtils.setHtmlTextAsync(this.dateRangeType, viewBinding.rightPanel.styledText, this);
        }
    }

    /**
     * Expects to run before the date and availability logic is used, since it fills subjectId,
     * subjectInfo, the date range and the flags they depend on.
     */
    public void initialize() {
        if (dataLoaded) {
            return;
        }
        TripDatabase database = getDb();
        PreferenceStore userPrefs = UserPrefs.getInstance(getApplicationContext());
        // Leaves a location already set by a range change in place.
        if (this.userLocation == null) {
            this.userLocation = LocationCache.instance.location;
        }
        this.modeType = TripHelper.getIntExtraOrDefault("mode_poi_dialog", getIntent());
        boolean closedToday = false;

        // Dialog mode takes the subject from the intent; normal mode restores both the tag id and
        // the subject from preferences.
        if (isPoiDialogMode()) {
            this.subjectId = TripHelper.getIntExtraOrDefault("SUBJECT_ID_1", this.getIntent());
            this.isPoiSubject = TipFilterQueries.queryTipDistance(this.getDb()) != -1;
        }
        else {
            this.savedSubjectId = userPrefs.getInt(DEFAULT_MODE, this.getTagKey());
            this.subjectId = userPrefs.getInt(DEFAULT_MODE, this.getCurrentSubjectKey());
        }

        this.subjectInfo = GuideSubjectItem.loadSubjectSummary(this.subjectId, database);

        // A missing subject summary counts as a non-event subject here.
        String dateOption = AccessibilityActionArgs.resolveDateOption(this.subjectId, this.subjectInfo != null && this.subjectInfo.isEvent(), this.displayConfig, getOptionKey(), database);

        // Only "trip_dates" and "ac_date" restore stored bounds, and the comparison ignores case.
        // The stored seconds, or -1 when absent, go to getDateRange together with displayConfig.
        // Every other option clears both dates.
        if ("trip_dates".equalsIgnoreCase(dateOption) || "ac_date".equalsIgnoreCase(dateOption)) {
            OffsetDateTime[] dateRange = AppUtils.getDateRange(
                    userPrefs.getLong(-1L, getStartDatePrefKey()),
                    userPrefs.getLong(-1L, getEndDatePrefKey()),
                    this.displayConfig
            );
            this.dateRangeType = dateOption;
            this.startDate = dateRange[0];
            this.endDate = dateRange[1];
        } else {
            this.dateRangeType = dateOption;
            this.startDate = null;
            this.endDate = null;
        }

        // The tag query runs when there is no positive saved tag id, no summary, or a summary with
        // category tags. For example, savedSubjectId 5 with a tagless summary leaves isClosedToday
        // false without touching the database.
        if (this.savedSubjectId <= 0 || this.subjectInfo == null || this.subjectInfo.hasCategoryTags()) {
            closedToday = CategoryQuery.hasMultipleTags(subjectId, getDb());
        }
        this.isClosedToday = closedToday;

        this.hasUnavailableAccommodation = checkUnavailability(database);
        this.dataLoaded = true;
    }

    /**
     * Normal mode gives false when there is no summary. Otherwise it returns the negation of the
     * availability check: f_2.C for tagged subjects, or allCategoriesSelected for the others.
     */
    public final boolean checkUnavailability(TripDatabase database) {
        if (!isPoiDialogMode()) {
            boolean isAvailable = true;
            if (this.subjectInfo != null && this.subjectInfo.hasCategoryTags()) {
                isAvailable = f_2.C(this.subjectId, false, -1, database);
            } else if (this.subjectInfo == null) {
                return false;
            } else {
                isAvailable = CategoryQuery.allCategoriesSelected(this.subjectInfo.subjectId, database);
            }
            return !isAvailable;
        }

        // Dialog mode scans the tip filters and returns true at the first match. An empty list
        // gives false.
        ArrayList availabilityList = TipFilterQueries.loadTipFilterList(database);
        if (availabilityList.isEmpty()) {
            return false;
        }
        int size = availabilityList.size();
        for (int index = 0; index < size; index++) {
            UserTipFilter availability = (UserTipFilter) availabilityList.get(index);
            // Outside section 200, a selected entry that is not a header counts. Inside section
            // 200, any entry with distanceId at or below 150 counts: 100 gives true, while 300 is
            // skipped.
            if (availability.sectionId != 200) {
                if (availability.selected && !availability.header) {
                    return true;
                }
            } else if (availability.distanceId <= 150) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setDate(OffsetDateTime dateTime) {
        if (isFinishing()) {
            return;
        }
        PreferenceStore userPrefs = UserPrefs.getInstance(getApplicationContext());
        userPrefs.remove(getCurrentSelectionKey());
        // Spans the picked day from its first instant (LocalTime.MIN) to its last (LocalTime.MAX),
        // keeping the given offset.
        this.startDate = dateTime.with(LocalTime.MIN);
        this.endDate = dateTime.with(LocalTime.MAX);
        // Non-event subjects, including those with no summary, widen the end to the month's last
        // day. A pick on the 10th of a 30-day month ends on the 30th at LocalTime.MAX.
        if (this.subjectInfo == null || !this.subjectInfo.isEvent()) {
            this.endDate = this.endDate.withDayOfMonth(this.endDate.toLocalDate().lengthOfMonth());
        }
        refreshMap();

        if (this.startDate != null && this.endDate != null) {
            userPrefs.putLong(DateTimeUtils.toEpochSeconds(this.startDate), getStartDatePrefKey());
            userPrefs.putLong(DateTimeUtils.toEpochSeconds(this.endDate), getEndDatePrefKey());
        }

        if (this.subjectInfo != null && this.subjectInfo.isEvent() && this.startDate != null) {
            TextView textView = viewBinding.rightPanel.styledText;
            if (dateFormatter == null) {
                dateFormatter = AppUtils.getLocalizedDateFormatter(this.getApplicationContext());
            }
            textView.setText(this.startDate.format(this.dateFormatter));
            viewBinding.rightPanel.styledText.requestLayout();
            viewBinding.rightPanel.styledText.invalidate();
        } else if (!AppUtils.isBlank(this.dateRangeType)) {
            AppUtils.setHtmlTextAsync(this.dateRangeType, viewBinding.rightPanel.styledText, this);
        }
    }

    /**
     * Re-reads the intent extra while modeType is 0 or below, so the answer holds even before
     * initialize(). Dialog mode is true only for the value 124000.
     */
    public final boolean isPoiDialogMode() {
        if (modeType <= 0) {
            modeType = TripHelper.getIntExtraOrDefault("mode_poi_dialog", this.getIntent());
        }
        return this.modeType == 124000;
    }

    public abstract void bindPoiItem(int position, int viewType, AddRemoveButtonTextView view);

    public abstract void refreshContent();

    public final void submitPoiList(ListState listState) {
        // Detaching the page callback first keeps page changes caused by replacing the list from
        // reaching it; this method does not register it again.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);

        ArrayList list = listState.items;

        // The list is passed to both the adapter and the commit callback.
        listAdapter.submitList(list, new ListCommitCallback(this, list, 15));
    }

    public abstract void showPoiDialog(String tag, int selectedDate, int dayOffset, boolean forceMap);

    public abstract void updateMapView();

    /** The subject this browser shows (read by the map fragments it hosts). */
    public int getSubjectId() {
        return subjectId;
    }

    /** The guide subject the hosted maps load their points for. */
    public int getGuideId() {
        return subjectId;
    }

    /** The shown subject's id as text. */
    public String getSelectedSubject() {
        return String.valueOf(subjectId);
    }

    @Override
    public Class getActivityClass() {
        return ItineraryActivity.class;
    }

    /**
     * Requires setupViews() to have set viewPager. It records the visible page before the subclass
     * redraws the map.
     */
    public final void refreshMap() {
        currentPageIndex = viewPager.getCurrentItem();
        updateMapView();
    }

    /**
     * Records the visible page, then asks the activity-scoped RenderController to render with
     * displayConfig.
     */
    public final void openMapFragment() {
        currentPageIndex = viewPager.getCurrentItem();
        Trip displayConfig = this.displayConfig;
        RenderController renderController = TripHelper.getViewModelForActivity(RenderController.class, this);
        renderController.requestRender(displayConfig);
    }

    /**
     * Each model is fetched scoped to this activity, and each observer is registered with the
     * activity as lifecycle owner. updateLoading() calls this on every call, so it runs again each
     * time.
     */
    public void initDependencies() {
        navigator = TripHelper.getViewModelForActivity(ViewModelFactory.class, this);
        ActivityObserver dayListener = this.onPageSelectedActionListener2;
        DayViewModelProvider dayViewModelProvider = TripHelper.getViewModelForActivity(DayViewModelProvider.class, this);

        // The day provider's live data is cast to DayViewModel; the provider itself is kept in
        // dataObserver so onDestroy() can detach onPageSelectedActionListener2 from it.
        DayViewModel dayViewModel = (DayViewModel) dayViewModelProvider.liveData;
        LiveDataHolder.clearIfSet(dayViewModel);
        dayViewModel.observe(this, dayListener);
        dataObserver = dayViewModelProvider;

        // Subclass hook; its live data observers are removed in onDestroy().
        galleryViewModel = createGalleryViewModel();
        mapPresenter = RefreshViewModelFactory.observeMapData(this.onPageSelectedActionListener4, this);

        ActivityObserver positionListener = this.positionListener;
        PositionFragmentBase positionFragmentBase = TripHelper.getViewModelForActivity(PositionFragmentBase.class, this);
        ((EmptyViewModel) positionFragmentBase.liveData).observe(this, positionListener);
        mapProvider = positionFragmentBase;

        sessionTracker = GuideFragment.attachViewModel(this.mapListener, this);
        locationWatcher = ViewModelHelper.bind(this.onPageSelectedActionListener3, this);
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        // Besides the top margin, each new creation clears any stored POI id.
        super.onCreateValidate(savedInstanceState);
        BaseInAppActivity.setupTopMarginOnly(viewBinding.bottomLayout);
        removeSavedPoi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onPageScrolledAction = null;
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        listAdapter = null;
        pageChangeCallback = null;
        displayConfig = null;
        BaseAndroidViewModel viewModel = galleryViewModel;
        if (viewModel != null) {
            LiveData liveData = viewModel.liveData;
            if (liveData != null) {
                liveData.removeObservers(this);
            }
        }
        galleryViewModel = null;
        LiveDataViewModel.removeObserverSafely(mapProvider, positionListener);
        mapProvider = null;
        positionListener = null;
        dateFormatter = null;
        LiveDataViewModel.removeObserverSafely(sessionTracker, mapListener);
        sessionTracker = null;
        mapListener = null;
        navigator = null;
        userLocation = null;
        dateRangeType = null;
        startDate = null;
        endDate = null;
        LiveDataViewModel.removeObserverSafely(locationWatcher, this.onPageSelectedActionListener3);
        locationWatcher = null;
        this.onPageSelectedActionListener3 = null;
        LiveDataViewModel.removeObserverSafely(dataObserver, this.onPageSelectedActionListener2);
        dataObserver = null;
        this.onPageSelectedActionListener2 = null;
        LiveDataViewModel.removeViewModelObserverSafely(mapPresenter, this.onPageSelectedActionListener4);
        mapPresenter = null;
        this.onPageSelectedActionListener4 = null;
        subjectInfo = null;
        dateFormatter = null;
        // Cleared last, after every step above that might still read the binding.
        viewBinding = null;
    }

    @Override
    public boolean onHandleOnBackPressed() {
        FensaRiaActivity.launch(this, true, false);
        return true;
    }

    @Override
    public final void onPositiveBtnClick(int viewId, String tag, Object data) {
        super.onPositiveBtnClick(viewId, tag, data);
        if (viewId == com.globus.avalon.guides.R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__
                && !AppUtils.isBlank(tag)) {
            TaskExecutor.runOnDiskThread(new GuideTask(this, tag, 20));
        }
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    // Inflates the layout and binds every required child view, failing on the first missing one.
    @Override
    public final ViewBinding createBinding() {
        View root = getLayoutInflater()
                .inflate(com.globus.avalon.guides.R.layout.guide_browser_map_activity, null, false);
        int missingId = com.globus.avalon.guides.R.id.displayInc;
        View displayView = ViewBindings.findChildViewById(root, com.globus.avalon.guides.R.id.displayInc);
        missingView: {
            if (displayView != null) {
                LinearLayout displayLayout = (LinearLayout) displayView;
                int displayChildId = com.globus.avalon.guides.R.id.iconDisplayITV;
                IconTextView displayIcon = (IconTextView) ViewBindings.findChildViewById(displayView,
                        com.globus.avalon.guides.R.id.iconDisplayITV);
                if (displayIcon != null) {
                    displayChildId = com.globus.avalon.guides.R.id.textDisplayBtnTV;
                    TextViewStyleBaseUpper displayText = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(displayView,
                            com.globus.avalon.guides.R.id.textDisplayBtnTV);
                    if (displayText != null) {
                        IconRowAltBinding displayBinding = new IconRowAltBinding(displayLayout, displayLayout, displayIcon, displayText);
                        missingId = com.globus.avalon.guides.R.id.filterLL;
                        if ((LinearLayout) ViewBindings.findChildViewById(root, com.globus.avalon.guides.R.id.filterLL) != null) {
                            missingId = com.globus.avalon.guides.R.id.gpsFragmentId;
                            if ((FragmentContainerView) ViewBindings.findChildViewById(root,
                                    com.globus.avalon.guides.R.id.gpsFragmentId) != null) {
                                missingId = com.globus.avalon.guides.R.id.horzListView1;
                                ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(root,
                                        com.globus.avalon.guides.R.id.horzListView1);
                                if (pager != null) {
                                    missingId = com.globus.avalon.guides.R.id.listBtn;
                                    IconTextView listButton = (IconTextView) ViewBindings.findChildViewById(root,
                                            com.globus.avalon.guides.R.id.listBtn);
                                    if (listButton != null) {
                                        missingId = com.globus.avalon.guides.R.id.map_fragment_container;
                                        FrameLayout mapContainer = (FrameLayout) ViewBindings.findChildViewById(root,
                                                com.globus.avalon.guides.R.id.map_fragment_container);
                                        if (mapContainer != null) {
                                            missingId = com.globus.avalon.guides.R.id.sortInc;
                                            View sortView = ViewBindings.findChildViewById(root, com.globus.avalon.guides.R.id.sortInc);
                                            if (sortView != null) {
                                                int sortChildId = com.globus.avalon.guides.R.id.iconSubjectITV;
                                                IconTextView sortIcon = (IconTextView) ViewBindings.findChildViewById(sortView,
                                                        com.globus.avalon.guides.R.id.iconSubjectITV);
                                                if (sortIcon != null) {
                                                    LinearLayout sortLayout = (LinearLayout) sortView;
                                                    TextViewStyleBaseUpper sortText = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(sortView,
                                                            com.globus.avalon.guides.R.id.textSortBtnTV);
                                                    if (sortText != null) {
                                                        IconRowBinding sortBinding = new IconRowBinding(sortLayout, sortIcon, sortLayout, sortText);
                                                        missingId = com.globus.avalon.guides.R.id.top_bar_layout;
                                                        LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(root,
                                                                com.globus.avalon.guides.R.id.top_bar_layout);
                                                        if (topBarLayout != null) {
                                                            return new PagerScreenBinding((ConstraintLayout) root, displayBinding, pager,
                                                                    listButton, mapContainer, sortBinding, topBarLayout);
                                                        }
                                                        break missingView;
                                                    }
                                                    // Reached only when the sort text is missing, so the
                                                    // message names textSortBtnTV; if the icon is
                                                    // missing it names iconSubjectITV.
                                                    sortChildId = com.globus.avalon.guides.R.id.textSortBtnTV;
                                                }
                                                String resourceName = sortView.getResources().getResourceName(sortChildId);
                                                throw new NullPointerException("Missing required view with ID: "
                                                        .concat(resourceName));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break missingView;
                    }
                }
                String resourceName = displayView.getResources().getResourceName(displayChildId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setLoading(boolean useGoogleMap) {
        androidx.fragment.app.Fragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (mapFragment == null) {
            if (isPoiDialogMode()) {
                mapFragment = new GoogleMapFragment();
            } else if (useGoogleMap) {
                if (!AppUtils.checkGooglePlayServices(this)) {
                    // Without Play services nothing is committed, and no map fragment is attached.
                    return;
                }
                mapFragment = new GoogleWelmeRiaFragment();
            } else {
                mapFragment = new WelmeRiaFactory();
            }
        }

        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // A fragment already in the manager is shown rather than added a second time under the
        // same tag.
        if (mapFragment.isAdded()) {
            transaction.show(mapFragment);
        } else {
            transaction.add(viewBinding.frameLayout, mapFragment, "CURRENT_FRAGMENT_MAP");
        }

        transaction.commit();
        // Running pending transactions makes the fragment attached by the time this method
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void updateLoading(boolean loading) {
        super.updateLoading(loading);
        // Dependencies are wired only after the base class has handled the loading change.
        initDependencies();
    }

    @Override
    public final void setupViews() {
        // The three listeners differ only by selector: 0 for the right panel, 1 for the left
        // panel, 2 for the icon button.
        viewBinding.rightPanel.contentLayout.setOnClickListener(new ActivityClickListener(this, 0));
        viewBinding.leftPanel.contentLayout.setOnClickListener(new ActivityClickListener(this, 1));
        ViewPager2 pager = viewBinding.pager;
        pager.setVisibility(View.VISIBLE);
        viewPager = pager;
        // The adapter is tied to the activity's fragment manager and lifecycle; submitPoiList()
        // and onDestroy() rely on listAdapter and viewPager set here.
        PoiRowPagerAdapter adapter = listAdapter = new PoiRowPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(adapter);
        viewBinding.iconTextView.setOnClickListener(new ActivityClickListener(this, 2));
    }
}
