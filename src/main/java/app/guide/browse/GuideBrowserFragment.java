/*
 * Supplies a fixed geofence subject to the base guide browser and builds the per-region keys,
 * cursor and adapter that the base uses. initSubject fills subjectId and subjectState with id
 * 900011 and type "GEO", and getCursor and createAdapter read those fields. Most keys join a fixed
 * prefix, either subjectId or the geofence list activity's class name, and OfflineRegion's
 * currentId, so saved state is kept separately for each offline region. Background work goes to
 * SubjectLoadTask: loadData queues mode 0, and onCursorLoaded queues mode 1 after the base has
 * handled the cursor.
 */
package app.guide.browse;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.browser.BrowserAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.geofence.GuideBrowserGeofenceListActivity;

import app.database.TripDatabase;

import app.feedback.PoiDialogFragment;

import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.DeviceDisplayInfo;

import app.location3.LocationCache;

import app.poi2.SubjectItem;

import offline.OfflineRegion;

import app.guide.poi.ClickDispatcher;

import app.misc.IconRowBinding;

import app.guide.browser.SelectedSubjectsFragment;

import app.support.GuidePaths;

import app.task.TaskExecutor;

import app.trip.util.TripUtils;

/** Browser list of the guide's geofence subjects. */
public class GuideBrowserFragment extends guide.GuideBrowserFragment {

    @Override
    public final boolean isNotPoiList() {
        return false;
    }

    @Override
    public final boolean handleBack() {
        return false;
    }

    /**
     * An id of -1 gives an empty key; otherwise with subjectId 900011 and currentId 3 the key is
     * "optComp_new_j8_enddate_900011_3".
     */
    @Override
    public final String getEndDateKey() {
        return subjectId == -1 ? "" : "optComp_new_j8_enddate_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    /**
     * Returns the grid column count from AppUtils rather than a sort choice, and createAdapter
     * passes this count into BrowserAdapter.
     */
    @Override
    public final int getSortMode() {
        return AppUtils.getGridColumnCount(getContext());
    }

    @Override
    public void initSubject() {
        // Takes the location, the device flag and the keyboard flag as they are at this moment, so
        // the adapter and cursor later use these copies.
        lastLocation = LocationCache.instance.location;
        flagFromDevice = AppSettings.getInstance(this.getContext()).flagFromDevice;
        locationReady = DeviceDisplayInfo.getInstance(getContext()).hasHardKeyboard;
        // The fragment's subjectId and the SubjectItem's id must match, because the keys and the
        // cursor use the first and the adapter gets the second.
        this.subjectId = 900011;
        SubjectItem subjectState = new SubjectItem();
        subjectState.subjectId = 900011;
        subjectState.type = "GEO";
        subjectState.showSortBtn = false;
        // This screen has no title, symbol or sort button, and mainColor -1 marks no colour.
        subjectState.translatedTitle = "";
        subjectState.hasOverviewSubject = false;
        subjectState.symbol = "";
        subjectState.mainColor = -1;
        this.subjectState = subjectState;
    }

    @Override
    public final String getCurrentSubjectKey() {
        // Built from the class name instead of subjectId, so unlike the date and selection keys it
        // is never empty.
        return "KY_CURRENT_SUBJECT_" + GuideBrowserGeofenceListActivity.class.getName() + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final String getPoiIdKey() {
        return "id_poi_key_of_br_" + GuideBrowserGeofenceListActivity.class.getName() + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final void loadData() {
        // Does no query itself; the mode 0 task writes the selection on the disk thread and then
        // opens the guide.
        TaskExecutor.runOnDiskThread(new SubjectLoadTask(this, 0));
    }

    @Override
    public final void onEmptyAction() {
    }

    @Override
    public final String getMessageKey() {
        return "mess_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final void openPoiSearch(int poiType, String poiKey, String filterValue, int sortColumn, int isSubject, int searchOpenFlag, boolean isOfflineMode) {
        // Of the parameters, only poiType, poiKey, filterValue and isOfflineMode reach the dialog;
        // it also gets this fragment's subjectId and child fragment manager.
        PoiDialogFragment.showPoiDialogWithFilter(101000, poiType, subjectId, filterValue, isOfflineMode, -1, poiKey, false, getChildFragmentManager());
        // Tests the searchOpen field, not the searchOpenFlag parameter.
        if (searchOpen) {
            TripUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public final Cursor getCursor() {
        // Query inputs are the subject id, search text, date range, saved text, last location and
        // the trip database, with the other flags fixed to false for this screen.
        return com.bumptech.glide.e_2.m(subjectId, false, false, searchQuery, startDate, endDate, savedText, false, lastLocation, TripDatabase.getInstance(getContext()));
    }

    @Override
    public final BrowserAdapter createAdapter() {
        // Passes the isGuideMode field, not the isGuideMode() override that returns false.
        return new BrowserAdapter(subjectId, subjectState, lastLocation, flagFromDevice, false, isGuideMode, getSortMode(), getLoader(), this);
    }

    @Override
    public final boolean isGuideMode() {
        return false;
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        super.onCursorLoaded(cursor);
        // Runs after super so the base finishes with the cursor before the task counts geofence
        // items and sets the row's visibility.
        TaskExecutor.runOnDiskThread(new SubjectLoadTask(this, 1));
    }

    @Override
    public final void setupViews(View rootView) {
        // The root starts hidden, and the click dispatcher is attached even so.
        rootView.setVisibility(View.GONE);
        rootView.setOnClickListener(new ClickDispatcher(this, 28));
    }

    @Override
    public final void onClick(View view) {
        // Null clicks are dropped before getId is called.
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Only the content layout of the icon row inside the binding is handled here; every other
        // id goes to the base onClick.
        if (id == ((IconRowBinding) ((GuidePaths) binding.content).cameraLogDir).contentLayout.getId()) {
            FragmentManager manager = getChildFragmentManager();
            SelectedSubjectsFragment fragment = new SelectedSubjectsFragment();
            // Opens the selected-subjects dialog with the translucent style and an empty argument
            // bundle, tagged with its class string.
            fragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            fragment.setArguments(new Bundle());
            fragment.show(manager, SelectedSubjectsFragment.class.toString());
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final String getStartDateKey() {
        return subjectId == -1 ? "" : "optComp_new_j8_startdate_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final String getClassKey() {
        return GuideBrowserGeofenceListActivity.class.getName();
    }

    @Override
    public final void setupListeners(View rootView) {
        // Only hides the root; no listeners are set here.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public final String getSelectionKey() {
        // With subjectId 900011 and currentId 3 this gives "current_selection_900011_3"; an id of
        // -1 gives an empty key.
        return subjectId == -1 ? "" : "current_selection_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final String getSearchOpenKey() {
        return "is_search_open_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final String getTagKey() {
        return "KY_KEY_TAG_" + GuideBrowserGeofenceListActivity.class.getName() + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }

    @Override
    public final String getDateRangeKey() {
        // The plain range key drops the start/end word from the date keys, so it stays separate
        // from them for the same subject and region.
        return subjectId == -1 ? "" : "optComp_new_j8_" + subjectId + "_" + OfflineRegion.getInstance(getContext()).currentId;
    }
}
