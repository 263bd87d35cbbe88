/*
 * Shows a guide-browser list of tour points, with rows bound by TourRowBinder and data from
 * TourQueries. Clicks on the two header rows open a subject dialog or a sort-key dialog, and every
 * other click falls through to the base fragment. Loading reloads the list in place.
 */
package com.velbevik.view.browse.list.skipline;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.browser.BrowserAdapter;
import app.feedback.PoiDialogFragment;
import guide.GuideBrowserFragment;
import app.misc.IconRowAltBinding;
import app.misc.IconRowBinding;
import app.sortfilter.TourSortKeyDialog;
import app.support.GuidePaths;
import app.tour.list.TourRowBinder;
import app.trip.util.TripUtils;
import app.ui3.SubjectDialog;
import util.AppUtils;
import queries.TourQueries;

public class GuideBrowserSkipListFragment extends GuideBrowserFragment {
    @Override
    public final String getClassKey() {
        return GuideBrowserSkipListFragment.class.getName();
    }
    
    @Override
    public final BrowserAdapter createAdapter() {
        return new TourRowBinder(subjectId, subjectState, lastLocation, flagFromDevice, false, isGuideMode, 1,
                getLoader(), this, 0);
    }
    
    @Override
    public final Cursor getCursor() {
        // Rows are filtered by the current poi id, the search query and the saved text, and the
        // query runs against the fragment's database.
        return TourQueries.queryTourPois(poiId, searchQuery, savedText, false, getDatabase());
    }
    
    @Override
    public final void onClick(View view) {
        if (view == null)
            return;
        if (view.getId() == ((IconRowBinding) ((GuidePaths) binding.content).cameraLogDir).contentLayout.getId()) {
            SubjectDialog.showSubjectDialog(subjectId, true, poiId, getChildFragmentManager());
        } else if (view.getId() == ((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).contentLayout.getId()) {
            TourSortKeyDialog.newInstance(getChildFragmentManager());
        } else {
            super.onClick(view);
        }
    }
    
    @Override
    public final void setupViews(View currentView) {
        // The view passed here is removed from layout, while the view passed to setupListeners is
        // only made invisible and keeps its space.
        currentView.setVisibility(View.GONE);
    }
    
    @Override
    public final void setupListeners(View view) {
        view.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public final void onEmptyAction() {
    }
    
    @Override
    public final boolean handleBack() {
        // State is saved, the selection key is removed and skipRefresh is set before the search
        // check. All three happen whether or not the back press is consumed; it is consumed only
        // when an open search bar is closed.
        saveState(false);
        preferences.remove(getSelectionKey());
        skipRefresh = true;
        if (searchOpen) {
            hideSearchBar(true);
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public final void loadData() {
        refreshData();
    }

    /** Reloads the list in place (the skip-line list has no map screen to open). */
    private void refreshData() {
        reloadList();
    }
    
    @Override
    public final void openPoiSearch(int start, String start1, String sub, int conf, int id, int value, boolean alt) {
        int amount = poiId;
        String key = savedText;
        FragmentManager parent = getChildFragmentManager();
        // The dialog is given the fragment's poi id and saved text rather than the string
        // arguments of this method, and the keyboard is hidden only while search is open.
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(161001, start, amount, -1, -1, -1, alt, id, -500.0,
                -500.0, -1, null, null, key, -1, -1, -1, -1, true, false, false), parent);
        if (searchOpen) {
            TripUtils.hideKeyboard(getActivity());
        }
    }
}
