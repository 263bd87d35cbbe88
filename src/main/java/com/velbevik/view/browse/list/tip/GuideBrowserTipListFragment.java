/*
 * Lists tips in a guide-browser fragment, with rows from GuideSyncHelper's poi cursor bound by a
 * BrowserAdapter. Many methods build string keys from the guide type, the subject id and the
 * offline region id, and most of them return an empty string when the type is null or the id is
 * -1. initTab sets the type to GUIDE, so getSortMode, which createAdapter calls, returns the grid
 * column count. Each loaded cursor's row count is posted to a shared LiveData holder.
 */
package com.velbevik.view.browse.list.tip;

import android.database.Cursor;
import android.view.View;

import app.browser.BrowserAdapter;
import app.guide.sync.GuideSyncHelper;
import guide.GuideBrowserFragment;
import app.database.TripDatabase;
import app.model3.IndexRange;
import app.travel.model.PlanItemType;
import app.ui.action.ClickActionListener;
import util.AppUtils;
import filter.TipFilterQueries;
import layout.LayoutUtils;
import app.viewmodel13.ViewModelHelper;

import accessibility.AccessibilityActionArgs;

import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;

import place.NavigationCallback;

import offline.OfflineRegion;

import viewmodel.LiveDataHolder;

public class GuideBrowserTipListFragment extends GuideBrowserFragment {
    @Override
    public final String getSearchOpenKey() {
        // With region 7 the key is "is_search_open" + the type's string + "_7"; no separator sits
        // between the prefix and the type.
        if (guideType == null) {
            return "";
        }
        
        String key = String.valueOf(guideType);
        
        return "is_search_open" + key + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final String getStartDateKey() {
        // With subject 42 and region 7 the key is "optComp_new_j8_startdate_1000_42_7"; the
        // end-date key has the same shape with "enddate".
        if (subjectId == -1) {
            return "";
        }
        
        return "optComp_new_j8_startdate_1000_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final String getTagKey() {
        // The tag key uses the activity class name instead of the guide type, so it needs no null
        // check and is the same for every guide type within one region.
        String key = GuideBrowserListTipActivity.class.getName();
        
        return "KY_KEY_TAG_" + key + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final boolean isNotPoiList() {
        return false;
    }
    
    @Override
    public final String getClassKey() {
        return GuideBrowserListTipActivity.class.getName();
    }
    
    @Override
    public final String getEndDateKey() {
        if (subjectId == -1) {
            return "";
        }
        
        return "optComp_new_j8_enddate_1000_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final String getDateRangeKey() {
        // Both parts are required: with type string T, subject 42 and region 7 the key is
        // "optComp_new_j8_T_42_7".
        if (subjectId == -1 || guideType == null) {
            return "";
        }
        
        String key = String.valueOf(guideType);
        String key_2 = "optComp_new_j8_" + key + "_" + subjectId;
        
        return key_2 + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final BrowserAdapter createAdapter() {
        return new BrowserAdapter(subjectId, subjectState, lastLocation, flagFromDevice, false,
                isGuideMode, getSortMode(), getLoader(), this);
    }
    
    @Override
    public final String getCurrentSubjectKey() {
        String key = guideType.toString();
        String type = GuideBrowserListTipActivity.class.getName();
        
        return "KY_CURRENT_SUBJECT_" + key + "_" + type + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final String getPoiIdKey() {
        if (guideType == null) {
            return "";
        }
        
        String key = String.valueOf(guideType);
        String type = GuideBrowserListTipActivity.class.getName();
        
        return "id_poi_key_of_br_" + key + "_" + type + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final String getDefaultSort() {
        return "distance";
    }
    
    @Override
    public final void loadData() {
        // Loading data opens the map activity for the current subject instead of reloading this
        // list.
        GuideBrowserMapActivity.start(subjectId, getActivity());
    }
    
    @Override
    public final void initTab() {
        super.initTab();
        // The type is assigned after super.initTab, so it replaces any value the base call left.
        guideType = PlanItemType.GUIDE;
    }
    
    @Override
    public final void onCursorLoaded(Cursor data) {
        super.onCursorLoaded(data);
        LiveDataHolder holder = ViewModelHelper.getInstance(getActivity());
        // The base handling runs first. A null cursor counts as zero rows, and a cursor with 25
        // rows posts a range whose end is 25.
        int count = data == null ? 0 : data.getCount();
        IndexRange range = new IndexRange(4);
        range.end = count;
        holder.postValue(range);
    }
    
    @Override
    public final void setupViews(View currentView) {
        // The view given here is shown and its clicks go to a ClickActionListener on this
        // fragment, while the view given to setupListeners is hidden.
        currentView.setVisibility(View.VISIBLE);
        currentView.setOnClickListener(new ClickActionListener(this, 20));
    }
    
    @Override
    public final void setupListeners(View view) {
        view.setVisibility(View.GONE);
    }
    
    @Override
    public final void onEmptyAction() {
    
    }
    
    @Override
    public final boolean isDistanceSort() {
        return hasSelection;
    }
    
    @Override
    public final boolean handleBack() {
        // Saving state, removing the selection key and setting skipRefresh all happen before the
        // search check. A back press that only closes the search bar still clears the stored
        // selection.
        saveState(false);
        preferences.remove(getSelectionKey());
        
        skipRefresh = true;
        
        if (searchOpen) {
            hideSearchBar(true);
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Set by refreshSelectionState and returned by isDistanceSort; it is false until the first
     * refresh.
     */
    public boolean hasSelection;
    
    @Override
    public final void refreshSelectionState() {
        super.refreshSelectionState();
        // Any query result other than -1 counts as a selection, so a result of 0 still turns
        // distance sorting on.
        hasSelection = TipFilterQueries.queryTipDistance(getDatabase()) != -1;
    }
    
    @Override
    public final void openPoiSearch(int start, String start1, String sub, int conf, int id, int value, boolean alt) {
        AccessibilityActionArgs.launchPoiSearch(124000, start, alt, id, subjectId, sub, start1, savedText, value,
                searchOpen, guideType, getChildFragmentManager(), getActivity(), new NavigationCallback(this, 3));
    }
    
    @Override
    public final boolean isGuideMode() {
        return true;
    }
    
    @Override
    public final int getSortMode() {
        if (guideType == PlanItemType.GUIDE) {
            return LayoutUtils.getGridColumnCount(getContext());
        }
        
        return super.getSortMode();
    }
    
    @Override
    public final String getSelectionKey() {
        if (subjectId == -1 || guideType == null) {
            return "";
        }
        
        String key = String.valueOf(guideType);
        
        // With type string T, subject 42 and region 7 this gives "current_selection_T_42_7", which
        // is the key that handleBack removes.
        return "current_selection_" + key + "_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final String getMessageKey() {
        if (guideType == null) {
            return "";
        }
        String key = String.valueOf(guideType);
        return "mess" + key + "_" + OfflineRegion.getInstance(getContext()).id;
    }
    
    @Override
    public final Cursor getCursor() {
        // Unlike the skip-line list, this query also takes the last location and uses the
        // TripDatabase instance instead of getDatabase().
        return GuideSyncHelper.queryPoiCursor(subjectId, lastLocation, searchQuery, savedText, TripDatabase.getInstance(getContext()), false);
    }
}
