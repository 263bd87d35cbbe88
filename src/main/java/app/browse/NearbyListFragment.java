/*
 * Shows the guide's nearby list inside the browser fragment. The list reads from a cursor built by
 * TripUtils.queryGuideItems and is shown through a CityAreaAdapter made from the fragment's
 * current subject, location and mode. The list position saved in preferences is reapplied on
 * resume and after each location update, through scrollToSavedPosition. Back presses and the
 * load-data view both queue a GuideLoadTask on the disk thread and open the itinerary. The two
 * click actions live in OwnerClickListener, selected by an int type.
 */
package app.browse;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.near_accommodation.GuideBrowserNearAccommodationListActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.browser.BrowserAdapter;
import app.database.TripDatabase;
import app.dispatch6.MultiRoleAdapter;
import app.feedback.PoiDialogFragment;
import app.guide.list.CityAreaAdapter;
import app.guide2.GuideBrowserFragment;
import app.guide2.GuideLoadTask;
import app.navigation2.AppUtils;
import app.poi2.CategoryQuery;
import app.guide.browser.GuideSubjectFilterDialog;
import nortaRia.NortaRiaDialog;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import nortaRia.SubjectSelectListener;

public class NearbyListFragment extends GuideBrowserFragment implements SubjectSelectListener {

    @Override
    public final boolean isNotPoiList() {
        return false;
    }

    @Override
    public final BrowserAdapter createAdapter() {
        // Each call builds a new adapter from the field values as they are at that moment, so
        // later changes to subjectId or the mode flags reach only adapters created after them.
        return new CityAreaAdapter(subjectId, subjectState, lastLocation, flagFromDevice, false, isGuideMode, 1, getLoader(), this);
    }

    @Override
    public final boolean isPoiClosed(TripDatabase poi) {
        return !CategoryQuery.hasNoUnselectedCategories(poi);
    }


    @Override
    public final boolean isSubjectDataAvailable() {
        return true;
    }


    @Override
    public final void loadData() {
        AppUtils.openItinerary(getActivity(), true);
    }

    @Override
    public final void onLocationUpdate(final int assignMode, final Location location) {
        // The base class handles the location first, so the saved position is reapplied to the
        // list as it stands after that update.
        super.onLocationUpdate(assignMode, location);

        scrollToSavedPosition();
    }

    @Override
    public final void setupViews(final View searchContainerView) {
        searchContainerView.setVisibility(View.VISIBLE);
        searchContainerView.setOnClickListener(new OwnerClickListener(this, 0));
    }

    @Override
    public final void setupListeners(final View loadDataLayout) {
        loadDataLayout.setOnClickListener(new OwnerClickListener(this, 1));
    }

    @Override
    public final String getClassKey() {
        return GuideBrowserNearAccommodationListActivity.class.getName();
    }

    @Override
    public final boolean handleBack() {
        // The load task is queued before the search check, so it runs whether back only closes the
        // search bar or leaves the screen; skipRefresh is also set in both cases.
        TaskExecutor.runOnDiskThread(new GuideLoadTask(this, 0));

        skipRefresh = true;

        // With search open, back only hides the bar, and the saved preference keys below are left
        // in place.
        if (searchOpen) {
            hideSearchBar(true);

            return true;
        }

        // The saved list and search state are dropped before leaving, so the list opens fresh next time.
        preferences.removeKeys(getPoiIdKey(), getSelectionKey(), getMessageKey(), getSearchOpenKey(), getDateRangeKey());
        AppUtils.openItinerary(getActivity(), true);

        // Both paths return true; this method never returns false.
        return true;
    }

    @Override
    public final Cursor getCursor() {
        return TripUtils.queryGuideItems(searchQuery, startDate, endDate, savedText, false, getDatabase());
    }


    @Override
    public final void openPoiSearch(int radius, String title, String locText, int orderBy, int pre, int mode, boolean isCatsSelected) {
        PoiDialogFragment.showPoiDialogWithFilter(111000, radius, subjectId, locText, isCatsSelected, pre, title, false, getChildFragmentManager());

        if (searchOpen) {
            TripUtils.hideKeyboardFromWindow(getView().findViewById(R.id.searchEditText).getWindowToken(), 0, getActivity());
        }
    }


    @Override
    public final void togglePoiFavorite(int id) {
        TripDatabase database = getDatabase();
        // The id is not read; the call acts on the whole database through
        // CategoryQuery.toggleAllCategories.
        CategoryQuery.toggleAllCategories(database);
    }


    @Override
    public final boolean isTourFragment() {
        return false;
    }


    public final void scrollToSavedPosition() {
        // -1 is the default when nothing is stored, so 0 still counts as a saved position.
        int position = preferences.getInt(-1, getSelectionKey());

        if (position > -1) {
            StickyListHeadersRecyclerGridView listView = (StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.recycler).secondary;

            // A saved position past the end is skipped: position 5 with 3 items does nothing
            // instead of selecting out of range.
            if (listView.getAdapter() != null && listView.getAdapter().getItemCount() > position) {

                listView.setSelection(position);

                TripHelper.refreshVisibleItems(listView);
            }
        }
    }


    @Override
    public final void onItemSelected(int subjectId) {
        NortaRiaDialog.showDialogIfActive(subjectId, getChildFragmentManager(), getActivity());
    }


    @Override
    public final void onResume() {
        scrollToSavedPosition();

        super.onResume();
    }

    @Override
    public final void onEmptyAction() {
        // Ids below 1 open the subject filter dialog; a positive id opens the same NortaRiaDialog
        // as onItemSelected.
        if (subjectId < 1) {
            GuideSubjectFilterDialog.showDialog(getChildFragmentManager());
        } else {
            NortaRiaDialog.showDialogIfActive(subjectId, getChildFragmentManager(), getActivity());
        }

    }
}
