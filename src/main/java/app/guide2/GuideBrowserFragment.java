/*
 * Shared base for list screens that show the places of one subject from the trip database.
 * Subclasses supply the adapter, cursor, empty-state action, search and header buttons. onCreate
 * registers the back handler, onCreateView builds the binding and throws when a required view is
 * missing, and onViewCreated wires listeners, reads the tab type and attaches the view-model
 * observers. Sort, date and search changes all end in refreshSort, which passes the sort key to an
 * observable state watched by refreshCallback. A loaded cursor comes back through onCursorLoaded,
 * which fills the adapter and sets the empty-state and header views.
 */
package app.guide2;

import hints.HintPresenter;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import place.AddPoiDialog;

import app.browse.NearbyListFragment;
import app.browser.BrowserAdapter;
import app.database.TripDatabase;
import app.dialog.ObservableState;
import app.dispatch2.TaggedDelegate;
import app.time.TimeUtils;
import app.dispatch6.DialogItineraryNameBinding;
import app.poi2.PriceFormatter;
import app.dispatch6.MultiRoleAdapter;
import app.favorite.FavoriteGuideFragment;
import app.guide.browser2.BrowserListDialog;
import app.guide.sync.GuideSyncHelper;
import app.guide.task.BackPressCallback;
import app.guide.task.GuideTask;
import app.guide.tip.BrowserTipDialog;
import app.guide.view.TitleProvider;
import app.list2.CursorRecyclerAdapter;
import app.location.LocationHelper;
import app.location3.LocationCache;
import app.location5.LocationPermissionFlow;
import app.misc.IconRowAltBinding;
import app.misc.IconRowBinding;
import app.misc.LinearPairBinding;
import app.navigation.GuideFragment;
import app.brareria.BrareRiaListFragment;
import app.parcel.TaggedHolder;
import app.poi2.CategoryQuery;
import app.poi2.GuideSubjectItem;
import app.poi2.OperationHours;
import app.poi2.SubjectItem;
import app.poi2.Trip;
import app.sortfilter.DateRangeListener;
import app.sortfilter.SortKeyDialog;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.travel.model.ComparisonResult;
import app.travel.model.DateRangeType;
import app.travel.model.PlanItemType;
import app.trip.util.TripUtils;
import app.ui.action.ActionTask;
import app.ui.action.LocationUpdateCallback;
import app.ui.guidetag.GuideTagFragment;
import app.util.DatePickerLoadTask;
import app.util.DateSelectionSink;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.DeviceDisplayInfo;
import app.viewmodel13.ViewModelHelper;

import bindings.GuideBrowserBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.browse.list.skipline.GuideBrowserSkipListFragment;
import com.velbevik.view.component.IconSubjectTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;

import accessibility.AccessibilityActionArgs;
import fragments.AbstractBaseFragment;

import com.velbevik.view.browse.list.guide.GuideBrowserListFragment;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import offline.OfflineRegion;

import refresh.RefreshViewModelFactory;

import app.database.PoiSqlQueries;

import nortaria.SubjectSelectionListener;

import viewmodel.LiveDataViewModel;

import views.NoItemBinding;

/**
 * Subclasses must supply createAdapter, getCursor, loadData, onEmptyAction, openPoiSearch,
 * setupListeners and setupViews. Of these, this class itself calls only onEmptyAction (from
 * onClick), openPoiSearch (from onSearchRequested), setupListeners and setupViews (from the two
 * header-button setup methods).
 */
public abstract class GuideBrowserFragment extends AbstractBaseFragment implements TitleProvider, View.OnClickListener, DateRangeListener, DateSelectionSink, SubjectSelectionListener {

    /**
     * Built in onCreateView and set to null as the last step of onDestroy. Most methods cast its
     * loosely typed parts (content, noItem, noFavorites, recycler) to concrete bindings without a
     * null check, so they must run between those two points.
     */
    public GuideBrowserBinding binding;
    /**
     * Summary of the current subject, loaded in initSubject. It is null before that and after
     * onDestroy, which is why most readers check it first.
     */
    public SubjectItem subjectState;
    public StaggeredGridLayoutManager layoutManager;
    /**
     * Receives each loaded cursor in onCursorLoaded. Readers check it for null because subclasses
     * assign it and onDestroy cancels and clears it.
     */
    public BrowserAdapter cursorAdapter;
    public Trip poiAdapter;
    /**
     * Cleared by the first non-null cursor. At that point the restored searchOpen flag decides
     * whether the search bar opens or the header is reset.
     */
    public boolean firstLoad = true;
    /**
     * Subject whose places are listed. initSubject reads it from the intent, the arguments or
     * preferences. It is also part of the sort-key and date preference keys, so each subject keeps
     * its own sort and dates.
     */
    public int subjectId;
    /**
     * Read only for GuideTagFragment. Any value of 1 or more keeps the tour card and overview row
     * hidden, hides the add-a-place button and no-result text in the empty state, and suppresses
     * the subject row there.
     */
    public int subCategoryId;
    public int poiId;
    /**
     * When true, onPause leaves the stored scroll position as it was.
     */
    public boolean skipRefresh = false;
    public boolean hasSearchBar;
    public boolean skipLineEnabled;
    public boolean flagFromDevice;
    public PriceFormatter loader;
    /**
     * Whether the search bar is shown. initSubject restores it from preferences, showSearchView
     * and hideSearchBar set it, and while it is true onLocationUpdate ignores location changes.
     */
    public boolean searchOpen = false;
    /**
     * Set by initTab from the TaggedDelegate target, falling back to GUIDE. Outside GUIDE,
     * getSortMode always returns one column.
     */
    public PlanItemType guideType;
    public boolean isGuideMode;
    /**
     * Holds the current sort key, for example "distance". Each change is saved under
     * getDateRangeKey, and refreshSort copies it to groupField and derives the adapter's city-area
     * flag from it.
     */
    public String searchQuery;
    /** The list's grouping column (the sort key, e.g. "cityArea.name"), read by the section headers. */
    public String groupField;
    /**
     * Source of the adapter's userLocation. It is taken from LocationCache in initSubject and when
     * the distance sort is picked, and it is replaced in onLocationUpdate only after a significant
     * move.
     */
    public Location lastLocation;
    /**
     * Moment that isAvailableAt checks opening hours against. initSubject sets it to now for every
     * list except the favorites list, where this class leaves it unset.
     */
    public OffsetDateTime selectedDateTime;
    public boolean dateRangeSet;
    public String savedText;
    /**
     * Start and end of the selected period. setDate and onDateRangeSelected write them and store
     * both as epoch seconds under getStartDateKey and getEndDateKey when neither end is null.
     */
    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    public DateTimeFormatter dateFormatter;
    /**
     * Cache of isAvailableAt results keyed only by place id, so a later change of selectedDateTime
     * does not invalidate it. Within this class only onDestroy clears it.
     */
    public SparseBooleanArray openState = new SparseBooleanArray();
    public boolean stateFlag = false;
    public RefreshViewModelFactory sharedPrefsReceiver;
    public GuideFragment favoriteReceiver;
    public ViewModelHelper locationReceiver;
    public boolean locationReady;
    public LocationPermissionFlow dialogHelper;
    /**
     * Added to a back dispatcher in onCreate and removed in onDestroy. Its effect while the search
     * bar is open is handleBack.
     */
    public final BackPressCallback backCallback = new BackPressCallback(this, 2);
    /**
     * Observes permissionCallback.liveData from initObservers. onDestroy detaches it.
     */
    public final GuideObserver refreshCallback = new GuideObserver(this, 0);
    /**
     * Observable state that refreshSort feeds with the sort key through scheduleUpdate. onDestroy
     * detaches refreshCallback from its liveData and nulls this field, after which refreshSort can
     * no longer run.
     */
    public ObservableState permissionCallback = new ObservableState(this, 1);

    /**
     * Passed to GuideFragment.attachViewModel in initObservers and removed from favoriteReceiver
     * in onDestroy.
     */
    public GuideObserver poiCallback = new GuideObserver(this, 1);
    public LocationUpdateCallback locationCallback;
    public GuideObserver favCallback;
    public GuideObserver mapCallback;

    /**
     * The location callback is a wrapper around a second LocationUpdateCallback built for this
     * fragment. The wrapper is the object that requestUpdatesSafely and removeUpdates receive.
     * favCallback goes to ViewModelHelper.bind and mapCallback to
     * RefreshViewModelFactory.observeMapData in initObservers.
     */
    public GuideBrowserFragment() {
        LocationUpdateCallback rawCallback = new LocationUpdateCallback(this, 2);
        this.locationCallback = new LocationUpdateCallback(rawCallback);
        this.favCallback = new GuideObserver(this, 2);
        this.mapCallback = new GuideObserver(this, 3);
    }

    /**
     * Static counterpart of onDateRangeSelected without the blank-key check, the distance handling
     * or the scroll-key removal. It stores the sort key and dates, refreshes, saves them, then
     * shows on the sort row either the formatted start date (event subjects) or the given label.
     */
    public static void applySortSelection(GuideBrowserFragment fragment, String sortKey, OffsetDateTime start, OffsetDateTime end, String label, boolean isSelected) {
        fragment.searchQuery = sortKey;
        fragment.dateRangeSet = isSelected;
        fragment.startDate = start;
        fragment.endDate = end;
        fragment.refreshSort();
        // putString takes the key first and the value second, while putLong and putInt in this
        // class take the value first and the key second.
        fragment.preferences.putString(fragment.getDateRangeKey(), sortKey);
        if (start != null && end != null) {
            fragment.preferences.putLong(TimeUtils.toEpochSeconds(start), fragment.getStartDateKey());
            fragment.preferences.putLong(TimeUtils.toEpochSeconds(end), fragment.getEndDateKey());
        }
        SubjectItem subject = fragment.subjectState;
        if (subject != null && subject.isEvent()) {
            // The sort row's text view, reached through the content binding's tempDir part. Both
            // branches below write to it.
            TextView styledText = ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).styledText;
            // The localized formatter is created once on first use and reused until onDestroy
            // drops it.
            if (fragment.dateFormatter == null) {
                fragment.dateFormatter = AppUtils.getLocalizedDateFormatter(fragment.getContext());
            }
            styledText.setText(fragment.dateFormatter.format(start));
        } else {
            ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).styledText.setText(label);
        }
        ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).styledText.requestLayout();
        ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).styledText.invalidate();
    }

    /**
     * Created lazily with the fragment's context. onDestroy clears its context, data source and
     * currency before dropping it, so it must not be used after that.
     */
    public final PriceFormatter getLoader() {
        if (this.loader == null) {
            this.loader = new PriceFormatter(getContext());
        }
        return this.loader;
    }

    /**
     * Preference keys join a fixed prefix, the runtime class name and OfflineRegion.userKey, so
     * each subclass and each user key get separate entries. For class a.B with user key k, this
     * key is "is_search_open_a.B_k".
     */
    public String getSearchOpenKey() {
        String fragKey = getClassKey();
        // getInstance is called before the static userKey is read. Its return value is unused.
        OfflineRegion.getInstance(getContext());
        return "is_search_open_" + fragKey + "_" + OfflineRegion.userKey;
    }

    public String getMessageKey() {
        String fragKey = getClassKey();
        OfflineRegion.getInstance(getContext());
        return "mess_" + fragKey + "_" + OfflineRegion.userKey;
    }

    public String getClassKey() {
        return getClass().getName();
    }

    /**
     * This key and the two date keys also include subjectId, so they must be built after
     * initSubject sets it. For class a.B, subject 7 and user key k this gives
     * "optComp_new_j8_a.B_7_k".
     */
    public String getDateRangeKey() {
        String fragKey = getClassKey();
        int subject = this.subjectId;
        OfflineRegion.getInstance(getContext());
        return "optComp_new_j8_" + fragKey + "_" + subject + "_" + OfflineRegion.userKey;
    }

    public String getDefaultSort() {
        return "popularityRank";
    }

    public String getSelectionKey() {
        String fragKey = getClassKey();
        OfflineRegion.getInstance(getContext());
        return "current_selection_" + fragKey + "_" + OfflineRegion.userKey;
    }

    public String getStartDateKey() {
        String fragKey = getClassKey();
        int subject = this.subjectId;
        OfflineRegion.getInstance(getContext());
        return "optComp_new_j8_startdate_" + fragKey + "_" + subject + "_" + OfflineRegion.userKey;
    }

    public String getTagKey() {
        String fragKey = getClassKey();
        OfflineRegion.getInstance(getContext());
        return "KY_KEY_TAG_" + fragKey + "_" + OfflineRegion.userKey;
    }

    public String getEndDateKey() {
        String fragKey = getClassKey();
        int subject = this.subjectId;
        OfflineRegion.getInstance(getContext());
        return "optComp_new_j8_enddate_" + fragKey + "_" + subject + "_" + OfflineRegion.userKey;
    }

    /**
     * Returns a column count. It is 1 for every type but GUIDE, and GUIDE asks
     * AppUtils.getGridColumnCount.
     */
    public int getSortMode() {
        int columns = 1;
        if (this.guideType != PlanItemType.GUIDE) {
            // ✅ single column in other types
            return columns;
        }

        columns = AppUtils.getGridColumnCount(getContext());

        return columns;
    }

    /**
     * When a tag category is chosen (subCategoryId above 0) and the loaded subject has no category
     * tags, the answer is false at once. In every other case, including a null subject, the answer
     * is whether CategoryQuery finds multiple tags for the subject.
     */
    public boolean isSubjectDataAvailable() {
        if (this.subCategoryId > 0) {
            SubjectItem subject = this.subjectState;
            if (subject != null && !subject.hasCategoryTags()) {
                return false;
            }
        }
        return CategoryQuery.hasMultipleTags(this.subjectId, getDatabase());
    }

    /**
     * False only for the favorites list. initSubject uses this to leave selectedDateTime unset
     * there.
     */
    public boolean isNotPoiList() {
        return !(this instanceof FavoriteGuideFragment);
    }

    public abstract BrowserAdapter createAdapter();

    public abstract Cursor getCursor();

    public abstract void loadData();

    public abstract void onEmptyAction();

    /**
     * Adds the current sort key and reorders the arguments into openPoiSearch's order. isEvent and
     * the ids pass through unchanged.
     */
    public void onSearchRequested(int categoryId, int subCategoryId, int courseType, int originStyle, String title, boolean isEvent) {
        this.openPoiSearch(categoryId, this.searchQuery, title, subCategoryId, courseType, originStyle, isEvent);
    }

    public abstract void openPoiSearch(int categoryId, String sortKey, String title, int subCategoryId, int courseType, int originStyle, boolean isEvent);

    public abstract void setupListeners(View view);

    public abstract void setupViews(View view);

    /** Set once the header's search bar has its text and listeners (GuideTask type 14). */
    public boolean searchReady;
    /** Whether the header shows the tour card / the overview row, as the last load decided. */
    public boolean hasTourCard;
    public boolean hasPassBanner;

    /** Flips the category between selected and unselected (runs off the main thread). */
    public void toggleCategory(int categoryId) {
        TripDatabase db = getDatabase();
        // The current selection is read and its negation written in two separate database calls.
        CategoryQuery.setCategorySelected(categoryId, db, !CategoryQuery.isSelected(categoryId, db));
    }

    /** Lists of a subject with category tags start with every category selected. */
    public boolean shouldAutoSelect(TripDatabase db) {
        return subjectState != null && subjectState.hasCategoryTags();
    }

    /** True while some category of the subject is filtered out. */
    public boolean hasSelection() {
        // Negation of allCategoriesSelected. Any category of the subject left unselected makes it
        // true.
        return !CategoryQuery.allCategoriesSelected(subjectId, getDatabase());
    }

    /** Columns of the list: two on tablets, one on phones. */
    public int spanCount() {
        // Depends only on the tablet flag. getSortMode, by contrast, depends on the tab type and
        // the grid column count.
        return DeviceDisplayInfo.getInstance(getContext()).isTablet ? 2 : 1;
    }

    /** The header's view-mode (map) button: each list kind shows it and opens its own map (setupViews). */
    public void setupViewModeButton(IconTextView button) {
        setupViews(button);
    }

    /** The header's action button (addNewPoiBtn): each list kind sets it up and handles its taps (setupListeners). */
    public void setupLayoutButton(IconTextView button) {
        setupListeners(button);
    }

    /** Tour lists (the on-my-way list) bind their rows as tours. */
    public boolean isTourFragment() {
        return false;
    }

    public boolean allowsSkipLine() {
        return false;
    }

    public boolean isDistanceSort() {
        // The comparison ignores case, so "Distance" also counts as the distance sort.
        return "distance".equalsIgnoreCase(this.searchQuery);
    }

    public boolean isGuideMode() {
        return this.guideType == PlanItemType.GUIDE;
    }

    public boolean isNearbyList() {
        return this instanceof NearbyListFragment;
    }

    public boolean shouldSkipLocation() {
        return this instanceof NearbyListFragment;
    }

    /**
     * Consumes back only while the search bar is open. It removes the stored subject, search,
     * message and tag keys and the stored scroll position, then closes the bar with a refresh. It
     * returns false in every other case.
     */
    public boolean handleBack() {
        if (searchOpen) {
            saveState(false);
            this.preferences.remove(getSelectionKey());
            hideSearchBar(true);
            return true;
        }
        return false;
    }

    @Override
    public String getCurrentSubjectKey() {
        String fragKey = getClassKey();
        OfflineRegion.getInstance(getContext());
        return "KY_CURRENT_SUBJECT_" + fragKey + "_" + OfflineRegion.userKey;
    }

    @Override
    public String getPoiIdKey() {
        String fragKey = getClassKey();
        OfflineRegion.getInstance(getContext());
        return "id_poi_key_of_br_" + fragKey + "_" + OfflineRegion.userKey;
    }

    /**
     * The subject source, in order: the intent's SUBJECT_ID_1 when its mode_poi_dialog extra
     * equals 124000; the arguments when the parent is BrowserListDialog or BrowserTipDialog;
     * otherwise by subclass. Skip-line lists read subject and place from the arguments, tag lists
     * read subject and tag from preferences, and all others read subject and place id from
     * preferences. Missing preference values read as 0.
     */
    public void initSubject() {
        this.lastLocation = LocationCache.instance.location;
        if (isNotPoiList()) {
            this.selectedDateTime = OffsetDateTime.now();
        }
        this.flagFromDevice = AppSettings.getInstance(getContext()).flagFromDevice;
        // The hard-keyboard flag is stored in locationReady. hideSearchBar hides the soft keyboard
        // only when it is false.
        this.locationReady = DeviceDisplayInfo.getInstance(getContext()).hasHardKeyboard;
        if (TripHelper.getIntExtra("mode_poi_dialog", getActivity().getIntent()) == 124000) {
            this.subjectId = TripHelper.getIntExtra("SUBJECT_ID_1", getActivity().getIntent());
        } else if (!(getParentFragment() instanceof BrowserListDialog) && !(getParentFragment() instanceof BrowserTipDialog)) {
            if (this instanceof GuideBrowserSkipListFragment) {
                Bundle arguments = getArguments();
                this.subjectId = TripHelper.getIntArgument(arguments, "SUBJECT_ID_1");
                this.poiId = TripHelper.getIntArgument(arguments, "ID_M_POI_KEY");
            } else if (this instanceof GuideTagFragment) {
                this.subjectId = this.preferences.getInt(0, getCurrentSubjectKey());
                this.subCategoryId = this.preferences.getInt(0, getTagKey());
            } else {
                this.subjectId = this.preferences.getInt(0, getCurrentSubjectKey());
                this.poiId = this.preferences.getInt(0, getPoiIdKey());
            }
        } else {
            this.subjectId = TripHelper.getIntArgument(getArguments(), "SUBJECT_ID_1");
        }
        // The saved message is read once and then blanked in preferences, so only the first
        // initSubject after saveState(true) sees it.
        this.savedText = this.preferences.getString(getMessageKey(), "");
        this.preferences.putString(getMessageKey(), "");
        // Only restores the flag. The bar itself opens when the first non-null cursor arrives in
        // onCursorLoaded.
        this.searchOpen = this.preferences.getBoolean(getSearchOpenKey(), false);
        SubjectItem subject = this.subjectState = GuideSubjectItem.loadSubjectSummary(this.subjectId, TripDatabase.getInstance(getContext()));
        // For a subject id below 1 the summary's skipLocation comes from shouldSkipLocation, which
        // is true only for the nearby list.
        if (this.subjectId < 1) {
            subject.skipLocation = shouldSkipLocation();
        }
    }

    /**
     * Picks one of three boolean sources and returns its negation. The skip-line list calls f_2.C
     * with the place id. A subject with category tags calls f_2.C with the subject id and whether
     * this is a GuideBrowserListFragment. Any other subject asks whether all its categories are
     * selected, so one unselected category gives true. A null subject outside the skip-line list
     * gives false.
     */
    public boolean isPoiClosed(TripDatabase db) {
        boolean isPoiTagUnselectedEmpty;
        if (this instanceof GuideBrowserSkipListFragment) {
            isPoiTagUnselectedEmpty = com.bumptech.glide.f_2.C(-1, false, this.poiId, db);
        } else {
            if (this.subjectState != null && this.subjectState.hasCategoryTags()) {
                isPoiTagUnselectedEmpty = com.bumptech.glide.f_2.C(this.subjectId, this instanceof GuideBrowserListFragment, -1, db);
            } else {
                if (this.subjectState == null) return false;
                isPoiTagUnselectedEmpty = CategoryQuery.allCategoriesSelected(this.subjectState.subjectId, db);
            }
        }
        return !isPoiTagUnselectedEmpty;
    }

    /**
     * true writes the subject, the search flag and the message. false removes those three keys and
     * the tag key, which this method never writes.
     */
    public void saveState(boolean persist) {
        if (persist) {
            this.preferences.putInt(this.subjectId, getCurrentSubjectKey());
            this.preferences.putBoolean(getSearchOpenKey(), this.searchOpen);
            this.preferences.putString(getMessageKey(), this.savedText);
        } else {
            this.preferences.removeKeys(getCurrentSubjectKey(), getSearchOpenKey(), getMessageKey(), getTagKey());
        }
    }

    @Override
    public final void onSubjectSelected(int origin, int categoryId, boolean isEvent) {
        // isEvent is not used. The add-place dialog always opens with -1 for the first and fifth
        // arguments and false for the fourth.
        AddPoiDialog.showAddPoi(-1, origin, categoryId, false, -1, getChildFragmentManager());
    }

    @Override
    public final void onDateRangeSelected(String sortKey, OffsetDateTime start, OffsetDateTime end, boolean isSelected, boolean isEvent) {
        // A blank key leaves everything as it was: no fields, preferences or labels change.
        if (AppUtils.isBlank(sortKey)) {
            return;
        }

        // The nearby list is excluded, which matches onViewCreated creating dialogHelper only
        // outside it. Elsewhere the distance sort takes the cached location and, for event
        // requests, starts the location permission flow.
        if ("distance".equalsIgnoreCase(sortKey) && !(this instanceof NearbyListFragment)) {
            this.lastLocation = LocationCache.instance.location;

            if (isEvent) {
                LocationPermissionFlow.requestStart(this.dialogHelper, this);
            }
        }

        // Drops the scroll position that onPause stored, before the order changes.
        preferences.remove(getSelectionKey());

        this.searchQuery = sortKey;
        this.dateRangeSet = isSelected;
        this.startDate = start;
        this.endDate = end;

        // The fields are assigned first because refreshSort reads searchQuery. The key is saved
        // only after the refresh is scheduled.
        refreshSort();
        preferences.putString(getDateRangeKey(), this.searchQuery);

        if (start != null && end != null) {
            preferences.putLong(TimeUtils.toEpochSeconds(start), getStartDateKey());
            preferences.putLong(TimeUtils.toEpochSeconds(end), getEndDateKey());
        }

        // ✅ the current subject is event and start date is not null
        if (subjectState != null && subjectState.isEvent() && start != null) {
            // ✅ set start date
            ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText.setText(
                    (dateFormatter == null ? (dateFormatter = AppUtils.getLocalizedDateFormatter(getContext())) : dateFormatter).format(start)
            );
            ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText.requestLayout();
            ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText.invalidate();
        } else {
            // ✅ show the sort label
            AppUtils.setHtmlTextAsync(this.searchQuery, ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText, getActivity());
        }

    }

    /**
     * The TaggedDelegate target must be a PlanItemType when non-null, or the cast throws. A null
     * target gives GUIDE, and isGuideMode is copied from the result.
     */
    public void initTab() {

        PlanItemType type = (PlanItemType) TaggedDelegate.getInstance().target;
        this.guideType = type != null ? type : PlanItemType.GUIDE;

        isGuideMode = isGuideMode();
    }

    public void reloadList() {
        refreshSort();
    }

    /** Pull-to-refresh: reloads the list (the favorites list also reloads them from the server). */
    public void onRefreshRequested() {
        reloadList();
    }

    /**
     * Runs in a fixed order. groupField and the adapter's city-area flag follow the sort key,
     * subclasses update through refreshSelectionState, and only then does scheduleUpdate hand the
     * key to the observable state. permissionCallback is null after onDestroy, so this must not be
     * called then.
     */
    public final void refreshSort() {
        this.groupField = searchQuery;
        BrowserAdapter cursorAdapter = this.cursorAdapter;
        if ((cursorAdapter != null)) {
            cursorAdapter.isCityArea = PoiSqlQueries.isCityAreaOrMunicipalitySort(searchQuery);
        }
        refreshSelectionState();
        this.permissionCallback.scheduleUpdate(searchQuery);
    }

    /** Runs before each list load, so a subclass can refresh what its sort depends on. */
    public void refreshSelectionState() {
    }

    /** The string resource of the one-time hint shown over the loaded list; 0 shows none. */
    public int hintKey;

    /** True when this list has a hint that HintPresenter has not shown yet. */
    public boolean shouldShowHint() {
        // A zero hintKey means no hint. Otherwise HintPresenter's record decides whether it was
        // already shown.
        return hintKey != 0 && !HintPresenter.wasShown(hintKey, getContext());
    }

    /**
     * Called with each load result, null included. It always stops the refresh spinner. A null
     * cursor empties the adapter, while a non-null cursor fills it, updates the empty-state views
     * and, on the first such load, applies the restored search state.
     */
    public void onCursorLoaded(Cursor cursor) {

        // For subject 900001 a null or empty cursor shows the empty-favorites panel and hides the
        // search button, sort row and display row, and a non-empty cursor reverses that. Every
        // other subject hides the panel and shows the search button.
        if (subjectId == 900001) {
            if (cursor != null && cursor.getCount() != 0) {
                ((LinearLayout) ((DialogItineraryNameBinding) binding.noFavorites).content).setVisibility(View.GONE);
                ((IconTextView) ((GuidePaths) binding.content).chatArPicDir).setVisibility(View.VISIBLE);
                ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).contentLayout.setVisibility(View.VISIBLE);
                ((IconRowBinding) ((GuidePaths) binding.content).cameraLogDir).contentLayout.setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) ((DialogItineraryNameBinding) binding.noFavorites).content).setVisibility(View.VISIBLE);
                ((IconTextView) ((GuidePaths) binding.content).chatArPicDir).setVisibility(View.INVISIBLE);
                ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).contentLayout.setVisibility(View.GONE);
                ((IconRowBinding) ((GuidePaths) binding.content).cameraLogDir).contentLayout.setVisibility(View.GONE);
            }
        } else {
            ((LinearLayout) ((DialogItineraryNameBinding) binding.noFavorites).content).setVisibility(View.GONE);
            ((IconTextView) ((GuidePaths) binding.content).chatArPicDir).setVisibility(View.VISIBLE);
        }

        ((SwipeRefreshLayout) binding.swipeRefresh).setRefreshing(false);
        // firstLoad is left untouched here, so the first-load search handling waits for a non-null
        // cursor.
        if (cursor == null) {
            BrowserAdapter cursorAdapter = this.cursorAdapter;
            if ((cursorAdapter != null)) {
                cursorAdapter.isCityArea = false;
                cursorAdapter.swapCursor(null);
            }
        } else {
            BrowserAdapter cursorAdapter = this.cursorAdapter;
            if ((cursorAdapter != null)) {
                // The adapter gets the sort key as its section name and the city-area flag before
                // the swap, and the last known location right after it.
                cursorAdapter.sectionName = this.searchQuery;
                cursorAdapter.isCityArea = PoiSqlQueries.isCityAreaOrMunicipalitySort(this.searchQuery);

                BrowserAdapter adapter = this.cursorAdapter;
                Location loc = this.lastLocation;
                adapter.swapCursor(cursor);
                adapter.userLocation = loc;
            }

            if (binding != null) {
                ((LinearLayout) binding.searchAddPoiList).setVisibility(View.GONE);
                if ((this.subjectState != null) && (this.cursorAdapter.getItemCount() < 1)) {
                    ((LinearLayout) binding.searchAddPoiList).setVisibility(View.VISIBLE);

                    // The add-place button and no-result text are hidden for event, tour and
                    // coupon subjects, subject 900001, or any category list. Other subjects show
                    // them.
                    if ((this.subjectState.isEvent()) || ("tour".equalsIgnoreCase(this.subjectState.type)) || ("coupon".equalsIgnoreCase(this.subjectState.type)) || (this.subjectId == 900001) || (this.subCategoryId >= 1)) {
                        ((TextViewStyleBase) ((NoItemBinding) binding.noItem).addAPlaceBtn).setVisibility(View.GONE);
                        ((TextViewStyleBase) ((NoItemBinding) binding.noItem).noResultText).setVisibility(View.GONE);
                    } else {
                        ((TextViewStyleBase) ((NoItemBinding) binding.noItem).addAPlaceBtn).setVisibility(View.VISIBLE);
                        ((TextViewStyleBase) ((NoItemBinding) binding.noItem).noResultText).setVisibility(View.VISIBLE);
                    }

                    // The subject row appears only with a non-blank symbol and title and no
                    // category. This method only ever shows it.
                    if ((!AppUtils.isBlank(this.subjectState.symbol)) && (!AppUtils.isBlank(this.subjectState.translatedTitle)) && (this.subCategoryId < 1)) {
                        ((LinearLayout) ((NoItemBinding) binding.noItem).noItemSubjectLayout).setVisibility(View.VISIBLE);
                        ((IconSubjectTextView) ((NoItemBinding) binding.noItem).noItemIcon).setText(this.subjectState.symbol);
                        ((TextViewStyleBase) ((NoItemBinding) binding.noItem).noItemSubjectText).setText(this.subjectState.translatedTitle);
                    }
                }
            }

            // In the favorites list, the weatherCacheDir button is shown only when there are
            // items. An empty list shows the no-favorites panel instead of the add-place row,
            // unless the search bar is open.
            if ((this instanceof FavoriteGuideFragment)) {
                BrowserAdapter cursorAdapter_2 = this.cursorAdapter;
                if ((cursorAdapter_2 != null)) {
                    if (binding != null) {
                        ((IconTextView) ((GuidePaths) binding.content).weatherCacheDir).setVisibility(cursorAdapter_2.getItemCount() < 1 ? View.GONE : View.VISIBLE);
                        ((LinearLayout) ((DialogItineraryNameBinding) binding.noFavorites).content).setVisibility(View.GONE);

                        if (this.cursorAdapter.getItemCount() < 1) {
                            if (!this.searchOpen) {
                                ((LinearLayout) ((DialogItineraryNameBinding) binding.noFavorites).content).setVisibility(View.VISIBLE);
                                ((LinearLayout) binding.searchAddPoiList).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Runs once per fragment instance. With the saved search flag set the bar opens,
            // otherwise hideSearchBar(false) resets the header without a second refresh.
            if (this.firstLoad) {
                this.firstLoad = false;
                if (this.searchOpen) {
                    showSearchView();
                } else {
                    hideSearchBar(false);
                }
            }
        }
    }

    // Entries with state 1 are opening hours, entries with state 0 are closings. The first entry
    // matching the selected date and time decides; when none matches, the place counts as open
    // only if it has no opening-hours entries at all.
    public final boolean isAvailableAt(int poiId) {

        // A cached verdict is returned without reading the database, whatever selectedDateTime now
        // holds.
        if (this.openState.indexOfKey(poiId) > -1) {
            return this.openState.get(poiId);
        }

        OffsetDateTime now = this.selectedDateTime;
        TripDatabase db = getDatabase();
        // Stays true and is cached when the fragment is unusable or the place has no entries for
        // the moment.
        boolean isAvailable = true;

        if (!TripHelper.isFragmentUnavailable(this)) {
            // Entries are loaded for the place with the selected moment as both bounds.
            ArrayList<OperationHours> operationHours = OperationHours.loadOperationHours(poiId, now, now, db);

            if (!(operationHours.isEmpty())) {
                int day = now.getDayOfMonth();
                DayOfWeek dayWeek = now.getDayOfWeek();
                int month = now.getMonthValue();
                // Minutes since midnight: 14:35 gives 14 * 60 + 35 = 875, and every time window
                // below is compared in these units.
                int minutes = now.getHour() * 60 + now.getMinute();
                boolean isEnableFound = false;
                boolean isDecided = false;

                for (OperationHours operation : operationHours) {
                    // Ending the loop as decided keeps the rule after it from turning the default
                    // into closed.
                    if (TripHelper.isFragmentUnavailable(this)) {
                        isDecided = true;
                        break;
                    }

                    // Single-date entries compare only day and month, so an entry on day 25 of
                    // month 12 matches that day in every year.
                    if (operation.rangeType == DateRangeType.ON_DATE) {
                        int dayInput = operation.onDate.getDayOfMonth();
                        int monthInput = operation.onDate.getMonthValue();

                        if (day == dayInput && month == monthInput) {
                            boolean isTimeCorrespondent = false;
                            // Time test: both hours at or below -1, or all four values 0, cover
                            // the whole day. Only a start means from that time on, and only an end
                            // means up to it. Both, with the start hour not after the end hour,
                            // need the time between them, so 09:00 to 17:30 gives 540 to 1050.
                            if ((operation.endTimeHour <= -1 && operation.startTimeHour <= -1) || (operation.endTimeHour == 0 && operation.startTimeHour == 0 && operation.endTimeMin == 0 && operation.startTimeMin == 0)) {
                                isTimeCorrespondent = true;
                            } else if (operation.endTimeHour <= -1 && operation.startTimeHour > -1) {
                                int minOperationTime = operation.startTimeHour * 60 + operation.startTimeMin;
                                isTimeCorrespondent = minOperationTime <= minutes;
                            } else if (operation.endTimeHour > -1 && operation.startTimeHour <= -1) {
                                int maxOperationTime = operation.endTimeHour * 60 + operation.endTimeMin;
                                isTimeCorrespondent = maxOperationTime >= minutes;
                            } else if (operation.endTimeHour > -1 && operation.startTimeHour > -1) {
                                int minTime = operation.startTimeHour * 60 + operation.startTimeMin;
                                int maxTime = operation.endTimeHour * 60 + operation.endTimeMin;
                                if (operation.startTimeHour <= operation.endTimeHour) {
                                    isTimeCorrespondent = minTime <= minutes && minutes <= maxTime;
                                } else {
                                    // A start hour after the end hour wraps past midnight. 22:00
                                    // to 02:00 gives 1320 and 120, so 23:30 (1410) and 01:00 (60)
                                    // both match.
                                    isTimeCorrespondent = minTime <= minutes || minutes <= maxTime;
                                }
                            }
                            // A matching closing entry (state 0) decides closed and an opening
                            // entry (state 1) decides open. Any other state value leaves the loop
                            // running.
                            if (isTimeCorrespondent) {
                                if (operation.stateValue == 0) {
                                    isAvailable = false;
                                    isDecided = true;
                                    break;
                                } else if (operation.stateValue == 1) {
                                    isDecided = true;
                                    break;
                                }
                            }
                        }
                        // Set whether or not this entry matched, so one non-matching opening entry
                        // is enough for the after-loop rule to close the place.
                        if (operation.stateValue == 1) {
                            isEnableFound = true;
                        }
                    } else if (operation.rangeType == DateRangeType.ALL_YEAR) {

                        boolean isDateCorrespondent = false;
                        // Weekly entries match when the flag for the selected weekday equals 1.
                        switch (dayWeek) {

                            case MONDAY:
                                isDateCorrespondent = (operation.monday == 1);
                                break;
                            case TUESDAY:
                                isDateCorrespondent = (operation.tuesday == 1);
                                break;
                            case WEDNESDAY:
                                isDateCorrespondent = (operation.wednesday == 1);
                                break;
                            case THURSDAY:
                                isDateCorrespondent = (operation.thursday == 1);
                                break;
                            case FRIDAY:
                                isDateCorrespondent = (operation.friday == 1);
                                break;
                            case SATURDAY:
                                isDateCorrespondent = (operation.saturday == 1);
                                break;
                            case SUNDAY:
                                isDateCorrespondent = (operation.sunday == 1);
                                break;
                        }

                        if (operation.stateValue == 1) {
                            isEnableFound = true;
                        }

                        if (isDateCorrespondent) {
                            boolean isTimeCorrespondent = false;
                            if ((operation.endTimeHour <= -1 && operation.startTimeHour <= -1) || (operation.endTimeHour == 0 && operation.startTimeHour == 0 && operation.endTimeMin == 0 && operation.startTimeMin == 0)) {
                                isTimeCorrespondent = true;
                            } else if (operation.endTimeHour <= -1 && operation.startTimeHour > -1) {
                                int minOperationTime = operation.startTimeHour * 60 + operation.startTimeMin;
                                isTimeCorrespondent = minOperationTime <= minutes;
                            } else if (operation.endTimeHour > -1 && operation.startTimeHour <= -1) {
                                int maxOperationTime = operation.endTimeHour * 60 + operation.endTimeMin;
                                isTimeCorrespondent = maxOperationTime >= minutes;
                            } else if (operation.endTimeHour > -1 && operation.startTimeHour > -1) {
                                int minTime = operation.startTimeHour * 60 + operation.startTimeMin;
                                int maxTime = operation.endTimeHour * 60 + operation.endTimeMin;
                                if (operation.startTimeHour <= operation.endTimeHour) {
                                    isTimeCorrespondent = minTime <= minutes && minutes <= maxTime;
                                } else {
                                    isTimeCorrespondent = minTime <= minutes || minutes <= maxTime;
                                }
                            }
                            if (isTimeCorrespondent) {
                                if (operation.stateValue == 0) {
                                    isAvailable = false;
                                    isDecided = true;
                                    break;
                                } else if (operation.stateValue == 1) {
                                    isDecided = true;
                                    break;
                                }
                            }
                        }
                    } else if (operation.rangeType == DateRangeType.FOR_PERIOD) {

                        // Period entries need the weekday flag and, when they have a start or end,
                        // a date test as well.
                        boolean isDateCorrespondent = false;

                        if (operation.stateValue == 1) {
                            isEnableFound = true;
                        }

                        switch (dayWeek) {
                            case MONDAY:
                                isDateCorrespondent = (operation.monday == 1);
                                break;
                            case TUESDAY:
                                isDateCorrespondent = (operation.tuesday == 1);
                                break;
                            case WEDNESDAY:
                                isDateCorrespondent = (operation.wednesday == 1);
                                break;
                            case THURSDAY:
                                isDateCorrespondent = (operation.thursday == 1);
                                break;
                            case FRIDAY:
                                isDateCorrespondent = (operation.friday == 1);
                                break;
                            case SATURDAY:
                                isDateCorrespondent = (operation.saturday == 1);
                                break;
                            case SUNDAY:
                                isDateCorrespondent = (operation.sunday == 1);
                                break;
                        }

                        boolean isFromFound = false;
                        boolean isToFound = false;
                        boolean isDateRangeCorrespondent = false;

                        if (operation.startDate != null && operation.endDate != null) {

                            isFromFound = true;
                            isToFound = true;

                            int fromDay = operation.startDate.getDayOfMonth();
                            int fromMonth = operation.startDate.getMonthValue();
                            int toDay = operation.endDate.getDayOfMonth();
                            int toMonth = operation.endDate.getMonthValue();

                            // When the moment lies before the stored start or after the stored
                            // end, day-and-month tests decide, so a period stored for one year
                            // also matches in others. Inside the stored range the entry matches at
                            // once.
                            if (((now.compareTo(operation.startDate) == ComparisonResult.LESS.id || now.compareTo(operation.endDate) == ComparisonResult.GREATER.id))) {
                                // When the stored end is before the start, the day-and-month test
                                // matches on or after the start day or on or before the end day.
                                if (operation.endDate.compareTo(operation.startDate) == ComparisonResult.LESS.id) {
                                    // Here the stored end comes before the start. For day 1 of
                                    // month 11 to day 28 of month 2, month 12 matches through
                                    // month > 11, while month 7 fails all four tests.
                                    if ((month > fromMonth) || (month == fromMonth && day >= fromDay) || (month < toMonth) || (month == toMonth && day <= toDay)) {
                                        isDateRangeCorrespondent = true;
                                    }
                                } else {
                                    // For day 1 of month 6 to day 31 of month 8 stored in an
                                    // earlier year, day 15 of month 7 passes 7 > 6 and 7 < 8.
                                    if (((month > fromMonth) || (month == fromMonth && day >= fromDay)) && ((month < toMonth) || (month == toMonth && day <= toDay))) {
                                        isDateRangeCorrespondent = true;
                                    }
                                    if (!isDateRangeCorrespondent) {
                                        if (now.isAfter(operation.startDate) && now.isBefore(operation.endDate)) {
                                            isDateRangeCorrespondent = true;
                                        }
                                    }
                                }
                            } else {
                                isDateRangeCorrespondent = true;
                            }
                        } else if (operation.startDate != null) {
                            // Only a start: the entry matches from that day and month to the end
                            // of the year. With a start on day 10 of month 3, day 12 of month 3
                            // matches and day 28 of month 2 does not.
                            int fromDay = operation.startDate.getDayOfMonth();
                            int fromMonth = operation.startDate.getMonthValue();
                            isFromFound = true;

                            if (month > fromMonth) {
                                isDateRangeCorrespondent = true;
                            } else if (month == fromMonth) {
                                if (day >= fromDay) {
                                    isDateRangeCorrespondent = true;
                                }
                            }

                        } else if (operation.endDate != null) {
                            // Only an end: the entry matches from the start of the year up to and
                            // including that day and month.
                            int toDay = operation.endDate.getDayOfMonth();
                            int toMonth = operation.endDate.getMonthValue();

                            isToFound = true;
                            if (month < toMonth) {
                                isDateRangeCorrespondent = true;
                            } else if (month == toMonth) {
                                if (day <= toDay) {
                                    isDateRangeCorrespondent = true;
                                }
                            }
                        } else {
                            isDateRangeCorrespondent = true;
                        }

                        // Both branches require the weekday. An entry without bounds already has
                        // its range test set true, so in practice the second condition decides.
                        if ((isDateCorrespondent && !isFromFound && !isToFound) ||
                                (isDateCorrespondent && isDateRangeCorrespondent)) {

                            boolean isTimeCorrespondent = false;
                            if ((operation.endTimeHour <= -1 && operation.startTimeHour <= -1) || (operation.endTimeHour == 0 && operation.startTimeHour == 0 && operation.endTimeMin == 0 && operation.startTimeMin == 0)) {
                                isTimeCorrespondent = true;
                            } else if (operation.endTimeHour <= -1 && operation.startTimeHour > -1) {
                                int minOperationTime = operation.startTimeHour * 60 + operation.startTimeMin;
                                isTimeCorrespondent = minOperationTime <= minutes;
                            } else if (operation.endTimeHour > -1 && operation.startTimeHour <= -1) {
                                int maxOperationTime = operation.endTimeHour * 60 + operation.endTimeMin;
                                isTimeCorrespondent = maxOperationTime >= minutes;
                            } else if (operation.endTimeHour > -1 && operation.startTimeHour > -1) {
                                int minTime = operation.startTimeHour * 60 + operation.startTimeMin;
                                int maxTime = operation.endTimeHour * 60 + operation.endTimeMin;
                                if (operation.startTimeHour <= operation.endTimeHour) {
                                    isTimeCorrespondent = minTime <= minutes && minutes <= maxTime;
                                } else {
                                    isTimeCorrespondent = minTime <= minutes || minutes <= maxTime;
                                }
                            }
                            if (isTimeCorrespondent) {
                                if (operation.stateValue == 0) {
                                    isAvailable = false;
                                    isDecided = true;
                                    break;
                                } else if (operation.stateValue == 1) {
                                    isDecided = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!isDecided && isEnableFound) {
                    isAvailable = false;
                }
            }
        }

        // The verdict is cached under the place id whichever path produced it, including an abort
        // because the fragment became unusable.
        this.openState.put(poiId, isAvailable);

        return isAvailable;
    }

    /**
     * Tap ids are compared in a fixed order against the rate button, the search bar's cancel and
     * clear buttons, the search button, the empty-state add actions, the display row and the sort
     * row. Each comparison reads binding, so taps must not arrive after onDestroy.
     */
    @Override
    public void onClick(View view) {

        if (view != null) {
            int id = view.getId();
            if (id == R.id.upgradeBtn) {
                AppUtils.checkAppRating((BaseActivity) getActivity());
            } else if (id == ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).cancelBtn.getId()) {
                hideSearchBar(true);
            } else if (id == ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).cleanBtn.getId()) {
                ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).searchEdit.setText("");
            } else if (id == ((IconTextView) ((GuidePaths) this.binding.content).chatArPicDir).getId()) {
                showSearchView();
            } else if (id == ((TextViewStyleBase) ((NoItemBinding) this.binding.noItem).addAPlaceBtn).getId() || id == ((LinearLayout) this.binding.searchAddPoiList).getId()) {
                onEmptyAction();
            } else {
                if (id == ((IconRowBinding) ((GuidePaths) this.binding.content).cameraLogDir).contentLayout.getId()) {
                    SubjectItem subjObj = this.subjectState;
                    boolean isNearby = this instanceof NearbyListFragment;
                    boolean isBrareRia = this instanceof BrareRiaListFragment;
                    boolean hasCategoryTags = subjObj != null && subjObj.hasCategoryTags();
                    BrowserAdapter cursorAdapter = this.cursorAdapter;
                    // With no adapter, the display options open with an item count of 0.
                    int itemCount = (cursorAdapter != null) ? cursorAdapter.getItemCount() : 0;
                    AccessibilityActionArgs.show(this.subjectId, this.subCategoryId, isNearby, isBrareRia, hasCategoryTags, false, itemCount, getChildFragmentManager());
                } else if (id == ((IconRowAltBinding) ((GuidePaths) this.binding.content).tempDir).contentLayout.getId()) {
                    // Event subjects get a date picker, prepared on the IO thread from the current
                    // start date. Other subjects get SortKeyDialog with the current key, dates and
                    // list kind.
                    if ((this.subjectState != null) && (this.subjectState.isEvent())) {
                        // ✅ date picker
                        OffsetDateTime dateTime = this.startDate;
                        FragmentManager fm = getChildFragmentManager();
                        FragmentActivity activity = getActivity();
                        if (!TripHelper.isActivityUnavailable(activity)) {
                            TaskExecutor.runOnIoThread(new DatePickerLoadTask(activity, dateTime, null, null, true, this, fm));
                        }
                    } else {
                        SortKeyDialog.newInstance(this.subjectId, this.searchQuery, this.startDate, this.endDate, this instanceof NearbyListFragment, this instanceof BrareRiaListFragment, getChildFragmentManager());
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Inside a DialogFragment, back presses are taken from that dialog's dispatcher and tied
        // to the dialog. Otherwise they come from the activity's. The callback is registered
        // before any view exists.
        super.onCreate(savedInstanceState);
        OnBackPressedDispatcher onBackPressedDispatcher = (getParentFragment() instanceof DialogFragment)
                ? ((DialogFragment) getParentFragment()).requireComponentDialog().getOnBackPressedDispatcher()
                : requireActivity().getOnBackPressedDispatcher();
        onBackPressedDispatcher.addCallback((getParentFragment() instanceof DialogFragment)
                ? ((DialogFragment) getParentFragment()).requireComponentDialog()
                : requireActivity(), this.backCallback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The binding is assembled by hand. Each required view is found recursively, and a missing
        // one throws NullPointerException naming its resource, so a layout change fails at
        // inflation. overviewTv, poiTitleTV, searchITV, skipLineBtn, skipLineHelpTV2 and
        // noItemMainGV are only checked for presence and not kept.
        View root = inflater.inflate(R.layout.guide_browser_fragment, container, false);
        View addPlaceInc = GuideSyncHelper.findViewByIdRecursive(root, R.id.addPlaceInc);
        if (addPlaceInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.addPlaceInc)));
        }
        TextViewStyleBase button = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(addPlaceInc, R.id.addAPlaceBtn);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(addPlaceInc.getResources().getResourceName(R.id.addAPlaceBtn)));
        }
        LinearLayout addPlaceLayout = (LinearLayout) addPlaceInc;
        IconSubjectTextView imageView = (IconSubjectTextView) GuideSyncHelper.findViewByIdRecursive(addPlaceInc, R.id.noItemItemIconIV);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(addPlaceInc.getResources().getResourceName(R.id.noItemItemIconIV)));
        }
        LinearLayout subjectLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(addPlaceInc, R.id.noItemSubjectLL);
        if (subjectLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(addPlaceInc.getResources().getResourceName(R.id.noItemSubjectLL)));
        }
        TextViewStyleBase subjectText = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(addPlaceInc, R.id.noItemSubjectTV);
        if (subjectText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(addPlaceInc.getResources().getResourceName(R.id.noItemSubjectTV)));
        }
        TextViewStyleBase noResultText = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(addPlaceInc, R.id.noResultFoundTV);
        if (noResultText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(addPlaceInc.getResources().getResourceName(R.id.noResultFoundTV)));
        }
        NoItemBinding item = new NoItemBinding(addPlaceLayout, button, imageView, subjectLayout, subjectText, noResultText, 12);

        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) GuideSyncHelper.findViewByIdRecursive(root, R.id.browserSwipeRefreshLayout);
        if (swipeRefresh == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.browserSwipeRefreshLayout)));
        }
        View containerInc = GuideSyncHelper.findViewByIdRecursive(root, R.id.containerInc);
        if (containerInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.containerInc)));
        }
        IconTextView iv = (IconTextView) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.addNewPoiBtn);
        if (iv == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.addNewPoiBtn)));
        }
        View backInc = GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.backInc);
        if (backInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.backInc)));
        }
        TaggedHolder backBinding = TaggedHolder.bind(backInc);
        View browserRowInc = GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.browserRowInc);
        if (browserRowInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.browserRowInc)));
        }
        LinearLayout browserRow = (LinearLayout) browserRowInc;
        if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(browserRowInc, R.id.overviewTv) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(browserRowInc.getResources().getResourceName(R.id.overviewTv)));
        }
        LinearPairBinding rowBinding = new LinearPairBinding(browserRow, browserRow, 1);
        View displayInc = GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.displayInc);
        if (displayInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.displayInc)));
        }
        LinearLayout displayLayout = (LinearLayout) displayInc;
        IconTextView displayIcon = (IconTextView) GuideSyncHelper.findViewByIdRecursive(displayInc, R.id.iconDisplayITV);
        if (displayIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(displayInc.getResources().getResourceName(R.id.iconDisplayITV)));
        }
        TextViewStyleBaseUpper displayText = (TextViewStyleBaseUpper) GuideSyncHelper.findViewByIdRecursive(displayInc, R.id.textDisplayBtnTV);
        if (displayText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(displayInc.getResources().getResourceName(R.id.textDisplayBtnTV)));
        }
        IconRowBinding displayBinding = new IconRowBinding(displayLayout, displayLayout, displayIcon, displayText);

        LinearLayout filterLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.filterLL);
        if (filterLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.filterLL)));
        }
        IconTextView favoriteBtn = (IconTextView) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.loadFavoriteBtn);
        if (favoriteBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.loadFavoriteBtn)));
        }
        IconTextView mapBtn = (IconTextView) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.mapBtn);
        if (mapBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.mapBtn)));
        }
        View poiPictureRowInc = GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.poiPictureRowInc);
        if (poiPictureRowInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.poiPictureRowInc)));
        }
        ImageViewWithCallBack poiPictureImage = (ImageViewWithCallBack) poiPictureRowInc;
        TaggedHolder pictureBinding = new TaggedHolder(poiPictureImage, poiPictureImage, false, 27);
        if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.poiTitleTV) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.poiTitleTV)));
        }
        IconTextView searchBtn = (IconTextView) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.searchBtn);
        if (searchBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.searchBtn)));
        }
        View searchEditInc = GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.searchEditInc);
        if (searchEditInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.searchEditInc)));
        }
        TextViewStyleBase cancelBtn = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(searchEditInc, R.id.cancelSearchBtn);
        if (cancelBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(searchEditInc.getResources().getResourceName(R.id.cancelSearchBtn)));
        }
        IconTextView cleanBtn = (IconTextView) GuideSyncHelper.findViewByIdRecursive(searchEditInc, R.id.cleanITV);
        if (cleanBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(searchEditInc.getResources().getResourceName(R.id.cleanITV)));
        }
        LinearLayout searchLayout = (LinearLayout) searchEditInc;
        BaseEditText searchEdit = (BaseEditText) GuideSyncHelper.findViewByIdRecursive(searchEditInc, R.id.searchEditText);
        if (searchEdit == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(searchEditInc.getResources().getResourceName(R.id.searchEditText)));
        }
        if ((IconTextView) GuideSyncHelper.findViewByIdRecursive(searchEditInc, R.id.searchITV) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(searchEditInc.getResources().getResourceName(R.id.searchITV)));
        }
        SearchEditBinding searchBinding = new SearchEditBinding(searchLayout, cancelBtn, cleanBtn, searchEdit);
        if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.skipLineBtn) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.skipLineBtn)));
        }
        if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.skipLineHelpTV2) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.skipLineHelpTV2)));
        }
        View sortInc = GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.sortInc);
        if (sortInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.sortInc)));
        }
        IconTextView sortIcon = (IconTextView) GuideSyncHelper.findViewByIdRecursive(sortInc, R.id.iconSubjectITV);
        if (sortIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(sortInc.getResources().getResourceName(R.id.iconSubjectITV)));
        }
        LinearLayout sortLayout = (LinearLayout) sortInc;
        TextViewStyleBaseUpper sortText = (TextViewStyleBaseUpper) GuideSyncHelper.findViewByIdRecursive(sortInc, R.id.textSortBtnTV);
        if (sortText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(sortInc.getResources().getResourceName(R.id.textSortBtnTV)));
        }
        IconRowAltBinding sortBinding = new IconRowAltBinding(sortLayout, sortIcon, sortLayout, sortText);

        LinearLayout topBar = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.top_bar_layout);
        if (topBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.top_bar_layout)));
        }
        BorderItemCardView itemCard = (BorderItemCardView) GuideSyncHelper.findViewByIdRecursive(containerInc, R.id.tour_container_id);
        if (itemCard == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(containerInc.getResources().getResourceName(R.id.tour_container_id)));
        }
        // In the rest of the class, tempDir is read as the sort row's IconRowAltBinding,
        // cameraLogDir as the display row's IconRowBinding, pdfDir as the search bar's
        // SearchEditBinding, databaseDir as the overview row's LinearPairBinding and
        // arPictureSuffix as the tour card. These are the only values of those types passed here.
        GuidePaths content = new GuidePaths((LinearLayout) containerInc, iv, backBinding, rowBinding, displayBinding, filterLayout, favoriteBtn, mapBtn, pictureBinding, searchBtn, searchBinding, sortBinding, topBar, itemCard, 1);

        View noFavInc = GuideSyncHelper.findViewByIdRecursive(root, R.id.noFavInc);
        if (noFavInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.noFavInc)));
        }
        LinearLayout noFavLayout = (LinearLayout) noFavInc;
        DialogItineraryNameBinding noFavorites = new DialogItineraryNameBinding(noFavLayout, noFavLayout, 26);
        if ((RelativeLayout) GuideSyncHelper.findViewByIdRecursive(root, R.id.noItemMainGV) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.noItemMainGV)));
        }
        View recyclerInc = GuideSyncHelper.findViewByIdRecursive(root, R.id.recyclerViewInc);
        if (recyclerInc == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.recyclerViewInc)));
        }
        MultiRoleAdapter recycler = MultiRoleAdapter.bind(recyclerInc);
        LinearLayout searchAddPoiList = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(root, R.id.searchAddPoiInListLL);
        if (searchAddPoiList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.searchAddPoiInListLL)));
        }
        LinearLayout rootLayout = (LinearLayout) root;
        // The field is assigned before the view is returned, so onViewCreated and every later
        // callback find it set.
        binding = new GuideBrowserBinding(rootLayout, item, swipeRefresh, content, noFavorites, recycler, searchAddPoiList, 4);
        return rootLayout;
    }

    /**
     * Releases in a fixed order: the refresh observer, cached formatters and dates, the list and
     * adapter, the opening-hours cache, location updates, the price formatter, the permission
     * flow, the three view-model observers and the back callback. binding is nulled last because
     * several of these steps still read it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ObservableState permissionCallback = this.permissionCallback;
        if ((permissionCallback != null)) {
            permissionCallback.liveData.removeObserver(this.refreshCallback);

            this.permissionCallback = null;
        }

        this.dateFormatter = null;
        this.selectedDateTime = null;
        this.lastLocation = null;

        // The list's rows are cleared before the adapter is cancelled and dropped.
        AppUtils.clearRecyclerItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary);
        AppUtils.cancelQuietly(this.cursorAdapter);
        this.cursorAdapter = null;

        this.searchQuery = null;
        this.savedText = null;
        this.startDate = null;
        this.endDate = null;

        SparseBooleanArray openState = this.openState;
        if (openState != null) {
            openState.clear();
            this.openState = null;
        }

        this.layoutManager = null;
        this.subjectState = null;
        this.guideType = null;

        // Updates are removed using the callback before the field is nulled, since removal needs
        // the same object that requestUpdatesSafely registered.
        LocationHelper.removeUpdates(this.locationCallback, this);
        this.locationCallback = null;

        PriceFormatter loader = this.loader;
        if (loader != null) {
            loader.context = null;
            loader.dataSource = null;
            loader.currency = null;

            this.loader = null;
        }

        this.poiAdapter = null;

        LocationPermissionFlow.release(this.dialogHelper);
        this.dialogHelper = null;

        // Each receiver is paired with the observer it was given in initObservers:
        // sharedPrefsReceiver with mapCallback, favoriteReceiver with poiCallback, and
        // locationReceiver with favCallback.
        LiveDataViewModel.removeViewModelObserverSafely(this.sharedPrefsReceiver, this.mapCallback);
        this.sharedPrefsReceiver = null;
        this.mapCallback = null;

        LiveDataViewModel.removeObserverSafely(this.favoriteReceiver, this.poiCallback);
        this.favoriteReceiver = null;
        this.poiCallback = null;

        LiveDataViewModel.removeObserverSafely(this.locationReceiver, this.favCallback);
        this.locationReceiver = null;
        this.favCallback = null;

        this.backCallback.remove();

        // Empties the dbFileName layout before the binding is dropped.
        if (binding != null) {
            ((LinearLayout) ((GuidePaths) binding.content).dbFileName).removeAllViews();
        }

        binding = null;
    }

    @Override
    public final void onDialogDismiss(int code) {
        // The dismiss code is forwarded only while the fragment is usable, and the host activity
        // must be a BaseActivity.
        if (!TripHelper.isFragmentUnavailable(this)) {
            ((BaseActivity) getActivity()).onDialogDismiss(code);
        }
    }

    @Override
    public final void onLocationReceived(int type, Location location) {
        // Only type 731 is handled. After the update is processed, location updates are requested
        // again with the same callback.
        if (type == 731) {
            onLocationUpdate(type, location);

            LocationHelper.requestUpdatesSafely(this.locationCallback, getContext());
        }
    }

    @Override
    public final void onNegativeBtnClick(int btn, String message, Object when) {
        // Negative and positive answers call the base class first and then the permission flow.
        // The neutral answer goes only to the flow, as a skip.
        super.onNegativeBtnClick(btn, message, when);
        LocationPermissionFlow.dispatchResult(btn, this, this.dialogHelper);
    }

    @Override
    public final void onNeutralBtnClick(int btn, String message, Object when) {
        LocationPermissionFlow.recordSkip(btn, this, this.dialogHelper);
    }

    @Override
    public final void onPause() {
        // Saves the first visible position under the selection key unless skipRefresh is set.
        // Position 0 is written too, so a scroll back to the top replaces an older stored
        // position.
        if (!this.skipRefresh) {
            // The first visible position is written at 0 too, so a list scrolled back to the top
            // replaces an older stored position.
            if (((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary).getFirstVisiblePosition() >= 0) {
                this.preferences.putInt(((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary).getFirstVisiblePosition(), getSelectionKey());
            }
        }

        super.onPause();
    }

    @Override
    public final void onPositiveBtnClick(int btn, String message, Object when) {
        super.onPositiveBtnClick(btn, message, when);

        LocationPermissionFlow.dispatchAny(btn, this, this.dialogHelper);
        // For the closed-place confirmation, a blank message only refreshes. Otherwise a GuideTask
        // built with the message and 13 runs on the IO thread.
        if ((btn == R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__)) {
            if (AppUtils.isBlank(message)) {
                refreshSort();
            } else {
                TaskExecutor.runOnIoThread(new GuideTask(this, message, 13));
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One BrowserInsetsListener handles system-bar margins, and a second instance serves as
        // the pull-to-refresh listener.
        BaseInAppActivity.setupSystemMargin(binding.root, new BrowserInsetsListener(this));
        // ✅ back button
        IconTextView backButton = (IconTextView) ((TaggedHolder) ((GuidePaths) binding.content).appDataDir).secondary;
        backButton.setOnClickListener(new GuideClickListener(this, 0));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) binding.swipeRefresh;

        AppUtils.styleSwipeRefresh(refreshLayout);
        refreshLayout.setOnRefreshListener(new BrowserInsetsListener(this));

        // initTab runs before initObservers, so guideType and isGuideMode are set before any
        // observer is attached.
        initTab();
        initObservers();

        // ✅ location permission handling outside the nearby list
        if (!(this instanceof NearbyListFragment)) {
            // dialogHelper stays null in the nearby list, which is why onDateRangeSelected skips
            // the permission request there.
            this.dialogHelper = new LocationPermissionFlow(60, 2460000, true, new ActionTask(this, 4), this);
        }
    }

    /**
     * The id goes to CategoryQuery's subject-wide calls. If every category is selected, all are
     * turned off (0); otherwise all are turned on (1).
     */
    public void togglePoiFavorite(int poiId) {
        TripDatabase db = getDatabase();
        int enable = 1;
        if (CategoryQuery.allCategoriesSelected(poiId, db)) {
            enable = 0;
        }

        CategoryQuery.toggleSubjectCategories(poiId, enable, db);
    }

    @Override
    public final void setDate(OffsetDateTime date) {
        if (!TripHelper.isFragmentUnavailable(this)) {
            this.preferences.remove(getSelectionKey());
            OffsetDateTime now = OffsetDateTime.now();
            LocalDateTime localDateTime = date.toLocalDateTime();
            LocalDate today = LocalDate.now();
            this.startDate = localDateTime.toLocalDate().isEqual(today)
                    ? date.withHour(now.getHour()).withMinute(now.getMinute())
                    : date.with(LocalTime.MIN);
            this.endDate = date.with(LocalTime.MAX);
            SubjectItem subject = this.subjectState;
            if (subject == null || !subject.isEvent()) {
                // ✅ extend the range to the end of the month
                OffsetDateTime end = this.endDate;
                this.endDate = end.withDayOfMonth(end.toLocalDate().lengthOfMonth());
            }
            refreshSort();
            // Both ends were assigned just above, so both are always stored here.
            if (this.startDate != null && this.endDate != null) {
                this.preferences.putLong(TimeUtils.toEpochSeconds(this.startDate), getStartDateKey());
                this.preferences.putLong(TimeUtils.toEpochSeconds(this.endDate), getEndDateKey());
            }
            SubjectItem current = this.subjectState;
            if (current != null && current.isEvent()) {
                OffsetDateTime start = this.startDate;
                if (start != null) {
                    TextView styledText = ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText;
                    if (dateFormatter == null) {
                        dateFormatter = AppUtils.getLocalizedDateFormatter(getContext());
                    }
                    styledText.setText(start.format(dateFormatter));
                    ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText.requestLayout();
                    ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText.invalidate();
                    // Returning here keeps the sort label from overwriting the date shown for
                    // events.
                    return;
                }
            }
            // With a blank sort key the label keeps its previous text.
            if (!AppUtils.isBlank(this.searchQuery)) {
                AppUtils.setHtmlTextAsync(this.searchQuery, ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).styledText, getActivity());
            }
        }
    }

    public final void showSearchView() {

        // An unusable fragment leaves the header and searchOpen as they were.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }

        ((SearchEditBinding) ((GuidePaths) binding.content).pdfDir).root.setVisibility(View.VISIBLE);
        ((BorderItemCardView) ((GuidePaths) this.binding.content).arPictureSuffix).setVisibility(View.GONE);
        ((LinearPairBinding) ((GuidePaths) binding.content).databaseDir).contentLayout.setVisibility(View.GONE);
        ((LinearLayout) ((GuidePaths) this.binding.content).dbFileName).setVisibility(View.GONE);
        // ✅ show cancel button
        ((SearchEditBinding) ((GuidePaths) binding.content).pdfDir).cancelBtn.setVisibility(View.VISIBLE);
        ((LinearLayout) ((GuidePaths) this.binding.content).headerImageSuffix).setVisibility(View.GONE);

        // ✅ focus the search field
        ((SearchEditBinding) ((GuidePaths) binding.content).pdfDir).searchEdit.requestFocusFromTouch();
        ((SearchEditBinding) ((GuidePaths) binding.content).pdfDir).searchEdit.requestFocus();
        // Set after focus is requested, so hideSearchBar and handleBack treat the bar as open from
        // here on.
        this.searchOpen = true;

        TripHelper.applyStatusBarAppearance(true, true, this);
    }

    /**
     * The tour card and overview row come back only without a category and only when the last load
     * set hasTourCard or hasPassBanner. For subject 900001 with an empty list, the dbFileName
     * layout stays hidden.
     */
    public final void hideSearchBar(boolean resort) {

        ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).root.setVisibility(View.GONE);

        ((BorderItemCardView) ((GuidePaths) this.binding.content).arPictureSuffix).setVisibility((this.subCategoryId < 1 && this.hasTourCard) ? View.VISIBLE : View.GONE);
        ((LinearPairBinding) ((GuidePaths) this.binding.content).databaseDir).contentLayout.setVisibility((this.subCategoryId < 1 && this.hasPassBanner) ? View.VISIBLE : View.GONE);
        ((LinearLayout) ((GuidePaths) this.binding.content).headerImageSuffix).setVisibility(View.VISIBLE);
        // ✅ show search control if not [favorites and list empty]
        if (subjectId == 900001 && (((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary).getAdapter() != null && (((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary).getAdapter().getItemCount() == 0))) {
            ((LinearLayout) ((GuidePaths) this.binding.content).dbFileName).setVisibility(View.GONE);
        } else {
            ((LinearLayout) ((GuidePaths) this.binding.content).dbFileName).setVisibility(View.VISIBLE);
        }
        // ✅ hide cancel button
        ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).cancelBtn.setVisibility(View.GONE);

        // Removing the key makes the next initSubject start with the bar closed unless
        // saveState(true) writes it again.
        this.preferences.remove(getSearchOpenKey());

        // ✅ clear the search text
        this.savedText = "";
        ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).searchEdit.setText("");

        // Holds the hard-keyboard flag from initSubject. The soft keyboard is hidden only when the
        // device has no hard keyboard.
        if (!this.locationReady) {
            TripUtils.hideKeyboardFromWindow(((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).searchEdit.getWindowToken(), 0, getActivity());
        }
        ((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).searchEdit.clearFocus();

        // ✅ refresh sort
        if (resort) {

            refreshSort();
        }

        // Cleared after refreshSort, so anything refreshSort does synchronously still sees the bar
        // as open.
        this.searchOpen = false;

        int resId = R.bool.is_mostly_white_topBarBkgColor;
        // The status bar appearance follows the is_mostly_white_topBarBkgColor resource instead of
        // the fixed value used when the bar opens.
        boolean useLightIcons = getResources().getBoolean(resId);
        TripHelper.applyStatusBarAppearance(useLightIcons, true, this);
    }

    public void onLocationUpdate(int reason, Location location) {
        // Ignored while searching or when the move is not significant, so lastLocation keeps the
        // older fix.
        if (this.searchOpen || !LocationHelper.isSignificantMove(this.lastLocation, location, this)) {
            return;
        }
        this.lastLocation = location;
        // Only the distance sort reloads the list. Other sorts ask TripHelper to refresh the rows
        // on screen.
        if ("distance".equalsIgnoreCase(this.searchQuery)) {
            refreshSort();
        } else {
            TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary);
        }
    }

    public void initObservers() {
        // The three view models are reached through the activity and their observers are removed
        // by hand in onDestroy. refreshCallback is tied to the view's lifecycle owner, so LiveData
        // drops it when the view is destroyed.
        this.sharedPrefsReceiver = RefreshViewModelFactory.observeMapData(this.mapCallback, getActivity());
        this.favoriteReceiver = GuideFragment.attachViewModel(this.poiCallback, getActivity());
        this.locationReceiver = ViewModelHelper.bind(this.favCallback, getActivity());
        this.permissionCallback.liveData.observe(getViewLifecycleOwner(), this.refreshCallback);
    }

}
