/*
 * Guide-browser list of POIs along the route, shaped by overriding the base fragment's hooks. The
 * header views get BrareRiaClickListener kinds 0 and 1, and rows come from a sorted POI cursor
 * built from the search query, the date range and the saved text. Search state is written to or
 * dropped from preferences in saveState, and handleBack closes an open search bar before it leads
 * to the itinerary.
 */
package app.brareria;

import android.database.Cursor;
import android.view.View;

import app.browser.BrowserAdapter;
import app.guide2.SearchEditBinding;
import app.feedback.PoiDialogFragment;
import app.database.TripDatabase;
import app.guide2.GuideBrowserFragment;
import app.guide2.GuideLoadTask;
import app.navigation2.AppUtils;
import app.poi2.CategoryQuery;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;

import com.bumptech.glide.TripDataHelper;
import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivity;
import com.velbevik.view.component.police.BaseEditText;

import nortaria.NortaRiaDialog;

public class BrareRiaListFragment extends GuideBrowserFragment {
    @Override
    public final boolean isTourFragment() {
        return true;
    }

    @Override
    public final void setupViews(View view) {
        view.setVisibility(View.VISIBLE);
        // Kind 0 opens the on-my-way map when this view is clicked.
        view.setOnClickListener(new BrareRiaClickListener(this, 0));
    }

    @Override
    public final void setupListeners(View view) {
        // Kind 1 reloads the guide and opens the itinerary when clicked.
        view.setOnClickListener(new BrareRiaClickListener(this, 1));
    }

    @Override
    public final boolean shouldSkipLocation() {
        return true;
    }

    @Override
    public final boolean isNotPoiList() {
        return false;
    }

    @Override
    public final boolean isSubjectDataAvailable() {
        return true;
    }

    @Override
    public final BrowserAdapter createAdapter() {
        return new BrowserAdapter(this.subjectId, this.subjectState, this.lastLocation, this.flagFromDevice, false, this.isGuideMode, 1, getLoader(), this);
    }

    @Override
    public final boolean isGuideMode() {
        return false;
    }

    @Override
    public final boolean isPoiClosed(TripDatabase tripDatabase) {
        // True as soon as any category is unselected; false only when every category is selected.
        return !CategoryQuery.hasNoUnselectedCategories(tripDatabase);
    }

    @Override
    public final String getClassKey() {
        return GuideBrowserBrareRiaListActivity.class.getName();
    }

    @Override
    public final void onEmptyAction() {
        NortaRiaDialog.showDialogIfActive(this.subjectId, getChildFragmentManager(), getActivity());
    }

    @Override
    public final void loadData() {
        AppUtils.openItinerary(getActivity(), true);
    }

    @Override
    public final void togglePoiFavorite(int i) {
        // The position argument is ignored; each call toggles all categories at once.
        CategoryQuery.toggleAllCategories(getDatabase());
    }

    @Override
    public final void saveState(boolean isCameraVisible) {
        // When true, the open state and the text are stored under their keys, for example
        // searchOpen true and savedText "museum"; when false both keys are removed, so no earlier
        // search state is kept.
        if (isCameraVisible) {
            this.preferences.putBoolean(getSearchOpenKey(), this.searchOpen);
            this.preferences.putString(getMessageKey(), this.savedText);
            return;
        }
        this.preferences.removeKeys(getSearchOpenKey(), getMessageKey());
    }

    @Override
    public final boolean handleBack() {
        // The guide reload and the removal of the stored selection happen before back is routed,
        // and skipRefresh is set on both paths.
        TaskExecutor.runOnDiskThread(new GuideLoadTask(this, 0));
        this.preferences.removeKey(getSelectionKey());
        this.skipRefresh = true;
        // An open search bar takes the first back press; otherwise back opens the itinerary. Both
        // paths return true, so the back event is always consumed here.
        if (this.searchOpen) {
            hideSearchBar(true);
            return true;
        }
        AppUtils.openItinerary(getActivity(), true);
        return true;
    }

    @Override
    public final void openPoiSearch(int i, String str, String str2, int i2, int i3, int i4, boolean z) {
        // The filter values go straight to the POI dialog; the i2 and i4 arguments are not used.
        PoiDialogFragment.showPoiDialogWithFilter(71000, i, this.subjectId, str2, z, i3, str, true, getChildFragmentManager());
        if (this.searchOpen) {
            // The keyboard is hidden through the search field's window token, and only while the
            // search bar is open.
            TripUtils.hideKeyboardFromWindow(((SearchEditBinding) ((GuidePaths) this.binding.content).pdfDir).searchEdit.getWindowToken(), 0, getActivity());
        }
    }

    @Override
    public final Cursor getCursor() {
        return TripDataHelper.queryPoisSorted(this.searchQuery, this.startDate, this.endDate, this.savedText, this.lastLocation, false, getDatabase());
    }
}
