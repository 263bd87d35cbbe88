/*
 * Favorites screen built on the guide browser: it supplies the cursor, the adapter and the
 * per-region preference keys that the base class uses, and it adapts top-bar, empty-state and back
 * behaviour to guideType. Favorites are synced through FavoriteLoadWorker and FavoriteSaveWorker,
 * and each job is enqueued with one of three FavoriteWorkObserver instances (save, load,
 * pull-to-refresh load). Those observers set the loading flag while work is pending and call
 * refreshSort when it ends, and search and POI-picker requests are ignored while loading is true.
 * The showingMap flag, flipped here and by FavoriteClickListener, switches between list and map,
 * and each flip is followed by refreshVisibleItems on the recycler's grid.
 */
package app.favorite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.BrowserAdapter;
import accessibility.AccessibilityActionArgs;
import app.database.TripDatabase;
import app.dialog.PairSelectionListener;
import app.dispatch2.TaggedDelegate;
import app.dispatch6.MultiRoleAdapter;
import app.guide.browser2.SaveLoadDialog;
import app.guide2.GuideBrowserFragment;
import app.jobs.JobTask;
import app.list2.CursorRecyclerAdapter;
import app.login2.LoginSelectionDialog;
import app.login2.LoginSelectionListener;
import offline.OfflineRegion;
import app.poi2.GuideSubjectItem;
import app.poi2.SubjectItem;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.travel.model.PlanItemType;
import app.trip.util.TripUtils;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.UserSessionManager;
import place.NavigationCallback;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.view.browse.list.favorite.workers.FavoriteSaveWorker;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public class FavoriteGuideFragment extends GuideBrowserFragment implements LoginSelectionListener, PairSelectionListener {
    /**
     * True from when a worker is enqueued until its observer sees it end, and set only by
     * FavoriteWorkObserver.
     */
    public boolean loading = false;
    /**
     * The mode number picks the observer's branch: 1 reports a user-requested load with a toast, 2
     * handles the pull-to-refresh load, and 0 reports a save.
     */
    public FavoriteWorkObserver loadObserver = new FavoriteWorkObserver(this, 1);
    public FavoriteWorkObserver refreshObserver = new FavoriteWorkObserver(this, 2);
    public FavoriteWorkObserver saveObserver = new FavoriteWorkObserver(this, 0);
    /**
     * Starts false, so the list shows first; it is also returned by allowsSkipLine.
     */
    public boolean showingMap;

    @Override
    public final String getSearchOpenKey() {
        if (this.guideType == null) {
            return "";
        }
        // Each key below ends with OfflineRegion.currentId, so every region id keeps its own
        // stored value; getInstance is called and its result discarded before the static field is
        // read.
        String strValueOf = String.valueOf(this.guideType);
        OfflineRegion.getInstance(getContext()).getClass();
        return "is_search_open" + strValueOf + "_" + OfflineRegion.currentId;
    }

    @Override
    public final String getStartDateKey() {
        // A subjectId of -1 yields an empty key. Example: subjectId 42 in region 7 gives
        // optComp_new_j8_startdate_1000_42_7.
        if (this.subjectId == -1) {
            return "";
        }
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "optComp_new_j8_startdate_1000_" + i + "_" + OfflineRegion.currentId;
    }

    @Override
    public final String getTagKey() {
        String name = GuideFavoriteBrowserListActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "KY_KEY_TAG_" + name + "_" + OfflineRegion.currentId;
    }

    @Override
    public final boolean isSubjectDataAvailable() {
        boolean z = false;
        // When a sub-category is set but the loaded subject has no category tags, the method
        // returns false without querying the database.
        if (this.subCategoryId > 0) {
            SubjectItem subjectItem = this.subjectState;
            if (subjectItem != null && !subjectItem.hasCategoryTags()) {
                return false;
            }
        }
        TripDatabase database = getDatabase();
        try {
            // The result is true only when the favorites query returns more than one row, so zero
            // or one row, a null cursor or any exception all give false.
            Cursor cursorQueryFavoriteScreenItems = GuideSubjectItem.queryFavoriteScreenItems(true, database);
            if (cursorQueryFavoriteScreenItems != null) {
                // This is the expanded form of try-with-resources: on failure the cursor is
                // closed, any close error is attached as suppressed, and the first error is
                // rethrown to the outer catch, which turns it into false.
                try {
                    if (cursorQueryFavoriteScreenItems.getCount() > 1) {
                        z = true;
                    }
                } catch (Throwable th) {
                    try {
                        cursorQueryFavoriteScreenItems.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursorQueryFavoriteScreenItems != null) {
                cursorQueryFavoriteScreenItems.close();
            }
            return z;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public final void onSelected(int i, int i2) {
        // The sign-up event is logged for either request code before the session check, so it is
        // sent even when the user is still not logged in.
        if (i == 59400 || i == 59500) {
            Bundle bundle = new Bundle();
            bundle.putString("method", "email");
            AnalyticsLogger.logEvent2(getContext(), "sign_up", bundle);
        }
        Context context = getContext();
        // 59400 and 59500 are the request codes that onValuesSelected hands to
        // LoginSelectionDialog, and once a session exists they resume the load or the save the
        // user asked for; other codes, or no session, do nothing.
        if (UserSessionManager.isLoggedIn(context)) {
            if (i == 59400) {
                FavoriteLoadWorker.enqueueFavoriteLoad(getViewLifecycleOwner(), this.loadObserver, getContext());
                return;
            } else {
                if (i == 59500) {
                    FavoriteSaveWorker.enqueueFavoriteSave(getViewLifecycleOwner(), this.saveObserver, context);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final BrowserAdapter createAdapter() {
        // 900001 is also the first argument of the cursor query in getCursor.
        return new BrowserAdapter(900001, this.subjectState, this.lastLocation, this.flagFromDevice, false, this.isGuideMode, getSortMode(), getLoader(), this);
    }

    @Override
    public final String getCurrentSubjectKey() {
        // guideType must be non-null here, unlike getPoiIdKey and getSearchOpenKey, which return
        // an empty string for null.
        String strValueOf = this.guideType.toString();
        String name = GuideFavoriteBrowserListActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "KY_CURRENT_SUBJECT_" + strValueOf + "_" + name + "_" + OfflineRegion.currentId;
    }

    @Override
    public final String getPoiIdKey() {
        if (this.guideType == null) {
            return "";
        }
        String strValueOf = String.valueOf(this.guideType);
        String name = GuideFavoriteBrowserListActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "id_poi_key_of_br_" + strValueOf + "_" + name + "_" + OfflineRegion.currentId;
    }

    @Override
    public final boolean allowsSkipLine() {
        return this.showingMap;
    }

    @Override
    public final void loadData() {
        // The type comes from the shared TaggedDelegate singleton rather than from this fragment's
        // guideType, and a null target is treated as GUIDE.
        PlanItemType currentType = (PlanItemType) TaggedDelegate.getInstance().target;
        if (currentType == null) {
            currentType = PlanItemType.GUIDE;
        }
        Activity activity = getActivity();
        if (currentType == PlanItemType.FAVORITE_LIST) {
            // FAVORITE_LIST runs a JobTask on the disk thread and stays on this screen.
            TaskExecutor.runOnDiskThread(new JobTask(this, activity, false, 8));
            return;
        }
        // The itinerary opens when currentType is ADD_TO_MY_TRIP_FROM_FAVORITE or guideType is
        // ADD_TO_ACCOMMODATION_FROM_FAVORITE. Otherwise ACCOMMODATION_GENIUS launches the genius
        // screen, and anything else closes the activity with result code 0 (RESULT_CANCELED).
        // Example: a null target becomes GUIDE, so with guideType ADD_TO_MY_TRIP the activity
        // finishes.
        if (currentType != PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE && this.guideType != PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
            if (currentType == PlanItemType.ACCOMMODATION_GENIUS) {
                ItineraryGeniusActivity.launch(activity);
                return;
            } else {
                activity.setResult(0);
                activity.finish();
                return;
            }
        }
        app.navigation2.AppUtils.openItinerary(activity, true);
    }

    @Override
    public final void onSearchRequested(int i, int i2, int i3, int i4, String str, boolean z) {
        // Search is dropped while a worker is pending, and in map mode only the grid is refreshed
        // while the base search does not run.
        if (this.loading) {
            return;
        }
        if (this.showingMap) {
            TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.recycler).secondary);
        } else {
            super.onSearchRequested(i, i2, i3, i4, str, z);
        }
    }

    @Override
    public final void onRefreshRequested() {
        // When d_2.h returns true, a server load runs with the refresh observer; otherwise only
        // the local list is re-sorted.
        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            FavoriteLoadWorker.enqueueFavoriteLoad(getViewLifecycleOwner(), this.refreshObserver, getContext());
        } else {
            refreshSort();
        }
    }

    @Override
    public final void initObservers() {
        super.initObservers();
        // Only a logged-in user with network gets an automatic sync here. The spinner is switched
        // on before enqueueing because the refresh observer checks isRefreshing to decide whether
        // a finished job triggers refreshSort.
        if (UserSessionManager.isLoggedIn(getContext()) && TripUtils.isNetworkAvailable(getContext())) {
            ((SwipeRefreshLayout) this.binding.swipeRefresh).setRefreshing(true);
            FavoriteLoadWorker.enqueueFavoriteLoad(getViewLifecycleOwner(), this.refreshObserver, getContext());
        }
    }

    @Override
    public final void setupViews(View view) {
        PlanItemType planItemType = this.guideType;
        // The view is shown (VISIBLE) and opens the favorites map only for the three add-to types;
        // for every other type it is hidden (GONE) and gets no listener.
        if (planItemType != PlanItemType.ADD_TO_MY_TRIP && planItemType != PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE && planItemType != PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
            view.setVisibility(8);
        } else {
            view.setVisibility(0);
            view.setOnClickListener(new FavoriteClickListener(this, 0));
        }
    }

    @Override
    public final void setupListeners(View view) {
        // Five trip or accommodation types show a styled Done label, and the other types show a
        // one-character label. The mode-1 listener is attached in every case, even when the view
        // is not a TextView.
        switch (this.guideType) {
            case ACCOMMODATION_GENIUS:
            case ACCOMMODATION:
            case ADD_TO_MY_TRIP:
            case ADD_TO_ACCOMMODATION_FROM_FAVORITE:
            case ADD_TO_MY_TRIP_FROM_FAVORITE:
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setText(getString(R.string.Done));
                    textView.setTextAppearance(R.style.CalloutTopBar);
                    textView.setTypeface(FontCache.loadFontFromAttr(R.style.CalloutTopBar, textView.getContext().getApplicationContext()));
                    textView.setVisibility(0);
                }
                break;
            default:
                if (view instanceof TextView) {
                    TextView textView2 = (TextView) view;
                    textView2.setText("\"");
                    textView2.setVisibility(0);
                    break;
                }
                break;
        }
        view.setOnClickListener(new FavoriteClickListener(this, 1));
    }

    @Override
    public final boolean handleBack() {
        // State is saved and the selection key removed on every back press, before the method
        // decides whether the press is consumed, and skipRefresh is set on the inherited field.
        saveState(false);
        preferences.remove(getSelectionKey());
        this.skipRefresh = true;
        // Back is consumed in two ways: first by leaving map mode when the list has rows, then by
        // closing an open search bar. With an empty list map mode is not left here, and returning
        // false lets the host handle back.
        if (this.showingMap) {
            CursorRecyclerAdapter cursorRecyclerAdapter = this.cursorAdapter;
            if (cursorRecyclerAdapter != null && cursorRecyclerAdapter.getItemCount() > 0) {
                this.showingMap = false;
                TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.recycler).secondary);
                return true;
            }
        }
        if (!this.searchOpen) {
            return false;
        }
        hideSearchBar(true);
        return true;
    }

    @Override
    public final void openPoiSearch(int i, String str, String str2, int i2, int i3, int i4, boolean z) {
        // Ignored while loading, as in onSearchRequested; otherwise the picker opens with the
        // fragment's subject, saved text, search state and guideType.
        if (this.loading) {
            return;
        }
        AccessibilityActionArgs.openPoiPicker(1000, i, z, i3, this.subjectId, str2, str, this.savedText, i4, this.searchOpen, this.guideType, getChildFragmentManager(), getActivity(), new NavigationCallback(this, 4));
    }

    @Override
    public final void onValuesSelected(int i, int i2) {
        // Only a first value of 899 is handled. Without a session, the login dialog gets 59400 for
        // 2350001 and 59500 for any other value, and onSelected resumes the matching job after
        // login. With a session and d_2.h true, 2350001 enqueues a load and other values enqueue a
        // save.
        if (i == 899) {
            if (!UserSessionManager.isLoggedIn(getContext())) {
                LoginSelectionDialog.showDialog(i2 == 2350001 ? 59400 : 59500, 54, getChildFragmentManager());
            } else if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                if (i2 == 2350001) {
                    FavoriteLoadWorker.enqueueFavoriteLoad(getViewLifecycleOwner(), this.loadObserver, getContext());
                } else {
                    FavoriteSaveWorker.enqueueFavoriteSave(getViewLifecycleOwner(), this.saveObserver, getContext());
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.loadFavoriteBtn) {
            // Map mode is left and the grid refreshed before SaveLoadDialog is shown in the child
            // fragment manager; taps on other view ids go to the base handler.
            if (this.showingMap) {
                this.showingMap = false;
                TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.recycler).secondary);
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            SaveLoadDialog saveLoadDialog = new SaveLoadDialog();
            saveLoadDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            saveLoadDialog.setArguments(new Bundle());
            saveLoadDialog.show(childFragmentManager, SaveLoadDialog.class.toString());
            return;
        }
        super.onClick(view);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The observer fields are cleared after the base teardown; each of these observers holds a
        // reference back to this fragment.
        this.saveObserver = null;
        this.loadObserver = null;
        this.refreshObserver = null;
    }

    @Override
    public final void onEmptyAction() {
        PlanItemType planItemType = this.guideType;
        // The two from-favorite types open the itinerary, ACCOMMODATION finishes the activity, and
        // every other type, ADD_TO_MY_TRIP and ACCOMMODATION_GENIUS included, toggles map mode.
        if (planItemType != PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE && planItemType != PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
            if (planItemType == PlanItemType.ACCOMMODATION) {
                getActivity().finish();
                return;
            }
            this.showingMap = !this.showingMap;
            TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.recycler).secondary);
            return;
        }
        app.navigation2.AppUtils.openItinerary(getActivity(), true);
    }

    @Override
    public final int getSortMode() {
        // GUIDE uses the grid column count for the current context as its sort mode, and other
        // types use the base value.
        return this.guideType == PlanItemType.GUIDE ? AppUtils.getGridColumnCount(getContext()) : super.getSortMode();
    }

    @Override
    public final String getSelectionKey() {
        // The key is empty when subjectId is -1 or guideType is null; handleBack removes this key
        // from preferences.
        if (this.subjectId == -1 || this.guideType == null) {
            return "";
        }
        String strValueOf = String.valueOf(this.guideType);
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "current_selection_" + strValueOf + "_" + i + "_" + OfflineRegion.currentId;
    }

    @Override
    public final String getClassKey() {
        return GuideFavoriteBrowserListActivity.class.getName();
    }

    @Override
    public final String getEndDateKey() {
        if (this.subjectId == -1) {
            return "";
        }
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "optComp_new_j8_enddate_1000_" + i + "_" + OfflineRegion.currentId;
    }

    @Override
    public final String getDateRangeKey() {
        // Same guards as getSelectionKey. Example: subjectId 42 in region 7 gives optComp_new_j8_,
        // then guideType's string, then _42_7.
        if (this.subjectId == -1 || this.guideType == null) {
            return "";
        }
        String strValueOf = String.valueOf(this.guideType);
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "optComp_new_j8_" + strValueOf + "_" + i + "_" + OfflineRegion.currentId;
    }

    @Override
    public final Cursor getCursor() {
        // The query uses the same 900001 as createAdapter together with the current search text,
        // date range, saved text and last location.
        return com.bumptech.glide.e_2.m(900001, false, false, this.searchQuery, this.startDate, this.endDate, this.savedText, false, this.lastLocation, TripDatabase.getInstance(getContext()));
    }

    @Override
    public final String getMessageKey() {
        // Empty for a null guideType, as in getSearchOpenKey.
        if (this.guideType == null) {
            return "";
        }
        String strValueOf = String.valueOf(this.guideType);
        OfflineRegion.getInstance(getContext()).getClass();
        return "mess" + strValueOf + "_" + OfflineRegion.currentId;
    }
}
