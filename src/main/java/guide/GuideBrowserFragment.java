/*
 * Specializes the app.guide2 guide browser fragment for one subject's POI list. It supplies the
 * row adapter, a cursor of the subject's POIs built with the fragment's searchQuery and savedText,
 * and click handling for two rows of the bound content layout. loadData reads a subject id stored
 * under a key built from the guide type, a list activity's class name and the active offline
 * region, then opens GuideBrowserListActivity on it, while openPoiSearch opens the POI dialog for
 * the current subject. The base class calls these overrides and owns the state they share, such as
 * subjectId, searchOpen, skipRefresh and preferences.
 */
package guide;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.f_2;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.browse.list.pass_tour.GuideBrowserListPassTourActivity;

import app.support.GuidePaths;

import app.database.TripDatabase;

import app.misc.IconRowAltBinding;

import app.misc.IconRowBinding;

import app.prefs.UserPrefs;

import app.storage.PreferenceStore;

import offline.OfflineRegion;

import app.feedback.PoiDialogFragment;

import app.ui3.SubjectDialog;

import app.sortfilter.TourSortKeyDialog;

import app.travel.model.PlanItemType;

import app.browser.BrowserAdapter;

import app.tour.list.TourRowBinder;

import app.voyage.VoyageDao;

import app.trip.util.TripUtils;

public class GuideBrowserFragment extends app.guide2.GuideBrowserFragment {


    /**
     * Returns true only when the cursor from f_2.q has two or more rows, so a single row counts as
     * no data; a null cursor or any exception gives false, and try-with-resources closes a
     * non-null cursor on every path.
     */
    @Override
    public boolean isSubjectDataAvailable() {
        int subjectId = this.subjectId;
        TripDatabase db = getDatabase();
        try (
                Cursor cursor = f_2.q(subjectId, db)) {
            if (cursor != null) {
                return cursor.getCount() > 1;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rows are matched by the id of each row binding's contentLayout; these two clicks are
     * consumed here, and every other view falls through to the base handler.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == (((IconRowBinding) ((GuidePaths) binding.content).cameraLogDir).contentLayout.getId())) {
            SubjectDialog.showSubjectDialog(subjectId, true, -1, getChildFragmentManager());
            return;
        }
        if (v.getId() == (((IconRowAltBinding) ((GuidePaths) binding.content).tempDir).contentLayout.getId())) {
            TourSortKeyDialog.newInstance(getChildFragmentManager());
            return;
        }
        super.onClick(v);
    }

    @Override
    public void setupViews(View view) {
        // GONE removes the view from layout, whereas setupListeners uses INVISIBLE, which keeps
        // its space.
        view.setVisibility(View.GONE);
    }

    @Override
    public BrowserAdapter createAdapter() {
        return new TourRowBinder(subjectId,
                subjectState,
                lastLocation, flagFromDevice,
                false,
                isGuideMode, 1, getLoader(),
                this, 1);
    }

    @Override
    public void onEmptyAction() {
    }

    @Override
    public String getClassKey() {
        return GuideBrowserListPassTourActivity.class.getName();
    }

    @Override
    public void loadData() {
        PreferenceStore prefs = UserPrefs.getInstance(getContext());
        PlanItemType itemType = PlanItemType.GUIDE;
        String typeStr = String.valueOf(itemType);
        String activityName = GuideBrowserListActivity.class.getName();
        OfflineRegion.getInstance(getContext());
        // The region id in the key gives each offline region its own stored subject, so any writer
        // of this value must build the key in the same shape.
        String key = "KY_CURRENT_SUBJECT_" + typeStr + "_" + activityName + "_" + OfflineRegion.activeId;
        int currentId = prefs.getInt(0, key);
        GuideBrowserListActivity.startWithSubject(currentId,
                itemType,
                getActivity());
    }

    @Override
    public void setupListeners(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    @Override
    public Cursor getCursor() {

        return VoyageDao.querySubjectPois(subjectId,  searchQuery, savedText, getDatabase());
    }

    /**
     * Saves state and drops the stored selection before deciding; with the search bar open it is
     * closed and true marks the back press handled, otherwise false leaves it to the caller.
     */
    @Override
    public boolean handleBack() {
        saveState(false);
        this.preferences.remove(getSelectionKey());
        skipRefresh = true;
        if (searchOpen) {
            hideSearchBar(true);
            return true;
        }
        return false;
    }

    @Override
    public void openPoiSearch(int requestCode,
                                 String title,
                                 String text,
                                 int dayId,
                                 int tripId,
                                 int planId,
                                 boolean showDeleteBtn) {

        int subjectId = this.subjectId;
        FragmentManager supportFragmentManager = getFragmentManagerSafe();
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(121000, requestCode, dayId, -1, -1, -1, showDeleteBtn, tripId, -500.0d, -500.0d, subjectId, null, title, null, -1, -1, -1, -1, true,
                false, false), supportFragmentManager);
        // The keyboard is hidden only when the search bar is open.
        if (searchOpen) {
            TripUtils.hideKeyboard(getActivity());
        }
    }

}
