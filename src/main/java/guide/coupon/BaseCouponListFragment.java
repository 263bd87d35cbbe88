/*
 * Shows a list of coupons for one subject in a sticky-header recycler grid, leaving the cursor and
 * the adapter to subclasses through createCursor and createAdapter. onCreate reads the subject id
 * from the arguments. onViewCreated builds the list, installs the adapter and starts two
 * observers, and onDestroy detaches both observers and drops the list, the adapter and the saved
 * state. Cursors arrive through viewModelHolder's live data at cursorObserver, which swaps them
 * into cursorAdapter and applies pendingScrollPosition. onPause stores the first visible row in
 * preferences under getSelectionKey, and every key builder joins a prefix, the screen name and
 * OfflineRegion.keySuffix.
 */
package guide.coupon;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.cursor3.CursorRecyclerAdapter;

import app.dialog.ObservableState;

import app.guide.view.TitleProvider;

import app.parcel.BackgroundTask;
import app.storage.PreferenceStore;

import app.support.TripHelper;

import app.ui.coupon.CouponListAdapter;

import app.util.RecyclerViewUtils;

import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import fragments.BaseFragment;

import offline.OfflineRegion;

import refresh.RefreshViewModelFactory;

import livedata.LiveDataUtils;
import viewmodel.LiveDataViewModel;

public abstract class BaseCouponListFragment extends BaseFragment implements AbsListView.OnScrollListener, TitleProvider {
    public CursorRecyclerAdapter cursorAdapter;
    public int firstVisibleItem;
    public StickyListHeadersRecyclerGridView listView;
    public RefreshViewModelFactory loaderManager;
    public int subjectId;
    public String subjectKey;
    public int visibleItemCount;
    public boolean suppressSave = false;
    public SparseBooleanArray checkedPositions = new SparseBooleanArray();
    public final ObservableState viewModelHolder = new ObservableState(this, 2);
    /**
     * A value of -1 means there is no position to restore; CursorObserver applies any value of 0
     * or more to the next non-null cursor and then sets this back to -1.
     */
    public int pendingScrollPosition = -1;
    /**
     * Kind 0 takes Cursor values from viewModelHolder.liveData, while updateObserver below is kind
     * 1 and takes Trip values; updateObserver is not final because onDestroy nulls it.
     */
    public final CursorObserver cursorObserver = new CursorObserver(this, 0);
    public CursorObserver updateObserver = new CursorObserver(this, 1);

    /**
     * Keys are made per screen and per region suffix: a screen name S gives
     * "KY_CURRENT_SUBJECT_S_" followed by OfflineRegion.keySuffix. The getClass() call on
     * getInstance's result throws if it is null, and getInstance always runs before the static
     * keySuffix is read.
     */
    @Override
    public String getCurrentSubjectKey() {
        String name = getScreenName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public String getPoiIdKey() {
        String name = getScreenName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "id_poi_key_of_br_" + name + "_" + OfflineRegion.keySuffix;
    }

    public String getSelectionKey() {
        String name = getScreenName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "current_selection_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // CouponListFragment treats a subject id of -1 as no subject, and CursorObserver only acts
        // on trip updates for ids of 1 or more.
        this.subjectId = TripHelper.getIntOrDefault(getArguments(), "SUBJECT_ID_1");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.guide_browser_coupon_list_activity_new, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor observer is removed first, since its handler calls cursorAdapter.swapCursor
        // and cursorAdapter is nulled a few lines below.
        this.viewModelHolder.liveData.removeObserver(this.cursorObserver);
        AppUtils.clearRecyclerItems(this.listView);
        this.listView = null;
        AppUtils.cancelQuietly(this.cursorAdapter);
        this.cursorAdapter = null;
        this.subjectKey = null;
        // The null check is needed because this method sets checkedPositions to null, so the field
        // may already be null here.
        SparseBooleanArray checkedPositions = this.checkedPositions;
        if (checkedPositions != null) {
            checkedPositions.clear();
            this.checkedPositions = null;
        }
        // The observer is removed through the object that observeMapData returned, before both
        // that object and updateObserver are nulled.
        LiveDataUtils.removeObserverSafely(this.loaderManager, this.updateObserver);
        this.loaderManager = null;
        this.updateObserver = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Nothing is written when suppressSave is set or the list sits at its top (first visible
        // position 0 or less), so any value stored earlier under the key stays in place. For
        // example, a first visible row of 12 stores 12.
        if (this.suppressSave) {
            return;
        }
        StickyListHeadersRecyclerGridView listView = this.listView;
        if (listView == null || listView.getFirstVisiblePosition() <= 0) {
            return;
        }
        PreferenceStore preferences = this.preferences;
        String selectionKey = getSelectionKey();
        int position = this.listView.getFirstVisiblePosition();
        preferences.putInt(position, selectionKey);
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // The values are cached because onScrollStateChanged receives no positions.
        this.firstVisibleItem = i;
        this.visibleItemCount = i2;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // State 0 is SCROLL_STATE_IDLE. The list is also redrawn when the last visible index runs
        // past the child count: a first item of 10 plus 5 visible gives 15, which is more than 12
        // children.
        if (i == 0 || (this.listView != null && this.firstVisibleItem + this.visibleItemCount > this.listView.getChildCount())) {
            StickyListHeadersRecyclerGridView stickyListHeadersRecyclerGridView = this.listView;
            if (stickyListHeadersRecyclerGridView != null) {
                stickyListHeadersRecyclerGridView.invalidate();
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        StickyListHeadersRecyclerGridView stickyListHeadersRecyclerGridView = (StickyListHeadersRecyclerGridView) view.findViewById(R.id.recyclerViewList);
        this.listView = stickyListHeadersRecyclerGridView;
        RecyclerViewUtils.setupRecyclerView(stickyListHeadersRecyclerGridView, false, 1, getContext());
        CouponListAdapter adapter = createAdapter();
        this.cursorAdapter = adapter;
        this.listView.setAdapter(adapter);
        // The observer is registered against the activity, and the returned object is kept in
        // loaderManager so that onDestroy can remove the observer from it.
        this.loaderManager = RefreshViewModelFactory.observeMapData(this.updateObserver, getActivity());
        // The observer is bound to the view's lifecycle, and listView and cursorAdapter are
        // assigned above so that the first cursor finds both of them in place.
        this.viewModelHolder.liveData.observe(getViewLifecycleOwner(), this.cursorObserver);
    }

    /**
     * By default the screen name is the concrete subclass's class name, so each subclass gets its
     * own set of keys.
     */
    public String getScreenName() {
        return getClass().getName();
    }

    /**
     * The option key also carries subjectId: subject 7 gives "optComp_new_j8_<name>_7_" plus the
     * region suffix.
     */
    public String getOptionKey() {
        String name = getScreenName();
        int i = this.subjectId;
        OfflineRegion.getInstance(getContext()).getClass();
        return "optComp_new_j8_" + name + "_" + i + "_" + OfflineRegion.keySuffix;
    }

    public abstract Cursor createCursor();

    public abstract CouponListAdapter createAdapter();
}
