/*
 * Adapts the guide browser to the tag list. It fixes the guide type to GUIDE, hides the two views
 * passed to its setup hooks, and builds the preference keys that hold per-screen state. Most keys
 * join a prefix with the guide type, the subject id or the tag-list activity class name, and end
 * with OfflineRegion.keySuffix, which is read after OfflineRegion.getInstance is called. Several
 * keys return an empty string when subjectId is -1 or guideType is null. Back handling saves state
 * and removes the selection key, and the data comes from a nearby-POI cursor query.
 */
package app.ui.guidetag;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velbevik.view.browse.list.tag.GuideBrowserTagListActivity;
import com.velbevik.view.guide.GuideActivity;

import accessibility.AccessibilityActionArgs;
import app.browser.BrowserAdapter;
import app.feedback.PoiDialogFragment;
import app.guide2.GuideBrowserFragment;
import offline.OfflineRegion;
import app.travel.model.PlanItemType;
import jl.GuideUtils;
import app.util3.AppUtils;

/**
 * Guide browser fragment for the tag list.
 */
public class GuideTagFragment extends GuideBrowserFragment {

    @Override
    public final String getTagKey() {
        // This key contains neither the type nor the subject, so every subject on this screen
        // shares it.
        String name = GuideBrowserTagListActivity.class.getName();
        OfflineRegion.getInstance(getContext());
        return "KY_KEY_TAG_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getDateRangeKey() {

        // Either missing part gives an empty string. For example, subjectId -1 returns "" instead
        // of a key containing _-1_.
        if ((subjectId == -1) || (guideType == null)) {
            return "";
        }

        String type = String.valueOf(guideType);
        int id = subjectId;
        OfflineRegion.getInstance(getContext());
        return "optComp_new_j8_" + type + "_" + id + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getClassKey() {
        return GuideBrowserTagListActivity.class.getName();
    }

    @Override
    public final String getSelectionKey() {
        if ((subjectId == -1) || (guideType == null)) {
            return "";
        }

        // For subjectId 42, the key is "current_selection_" + String.valueOf(guideType) + "_42_" +
        // keySuffix.
        String type = String.valueOf(guideType);
        int id = subjectId;
        OfflineRegion.getInstance(getContext());
        return "current_selection_" + type + "_" + id + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final void setupViews(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void setupListeners(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final boolean isNotPoiList() {
        return false;
    }

    @Override
    public final String getStartDateKey() {
        // This key depends only on the subject, not the type. The start and end date keys differ
        // only in their startdate/enddate segment.
        if (subjectId == -1) {
            return "";
        }
        int id = subjectId;
        OfflineRegion.getInstance(getContext());
        return "optComp_new_j8_startdate_1000_" + id + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getPoiIdKey() {
        if (guideType == null) {
            return "";
        }
        String type = String.valueOf(guideType);
        String name = GuideBrowserTagListActivity.class.getName();
        OfflineRegion.getInstance(getContext());
        return "id_poi_key_of_br_" + type + "_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getCurrentSubjectKey() {
        // toString is called without a null check, so guideType must already be set when this
        // runs, as initTab does.
        String type = guideType.toString();
        String name = GuideBrowserTagListActivity.class.getName();
        OfflineRegion.getInstance(getContext());
        return "KY_CURRENT_SUBJECT_" + type + "_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final void loadData() {
        GuideActivity.startGuide(getActivity());
    }

    @Override
    public final String getEndDateKey() {
        if (subjectId == -1) {
            return "";
        }
        int id = subjectId;
        OfflineRegion.getInstance(getContext());
        return "optComp_new_j8_enddate_1000_" + id + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getMessageKey() {
        if (guideType == null) {
            return "";
        }
        String type = String.valueOf(guideType);
        OfflineRegion.getInstance(getContext());
        return "mess" + type + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final void initTab() {
        // The type is assigned after super.initTab returns, so code inside the base call still
        // sees the previous type.
        super.initTab();
        guideType = PlanItemType.GUIDE;
    }

    @Override
    public final boolean handleBack() {
        // The state is saved first, then the selection key is removed. That key is built from the
        // current subject and type, and holds the scroll position PoiAddTask stores.
        saveState(false);
        preferences.removeKey(getSelectionKey());
        skipRefresh = true;
        // The method returns true, consuming the back press, only when the search bar was open and
        // has just been hidden. Otherwise it returns false.
        if (searchOpen) {
            hideSearchBar(true);
            return true;
        }
        return false;
    }

    @Override
    public final void openPoiSearch(int requestCode, String message, String messageTitle, int radius,
            int ctx, int subjectId, boolean isInitial) {
        // Of the parameters, only requestCode, message, messageTitle, ctx and isInitial are passed
        // on. The radius and subjectId arguments are not used, and this.subjectId is sent instead.
        int currentSubjectId = this.subjectId;
        String shareText = savedText;
        FragmentManager childFragmentManager = getChildFragmentManager();

        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(152004301, requestCode, -1, -1, -1,
                -1, isInitial, ctx, -500.0, -500.0, currentSubjectId, messageTitle, message, shareText, -1, -1,
                -1, -1, true, false, false), childFragmentManager);
    }

    @Override
    public final BrowserAdapter createAdapter() {

        // The sort mode passed here comes from getSortMode, so for GUIDE it is the grid column
        // count.
        return new BrowserAdapter(subjectId, subjectState, lastLocation, flagFromDevice, false,
                isGuideMode, getSortMode(), getLoader(), this);
    }

    @Override
    public final int getSortMode() {
        // While the type is GUIDE, which initTab sets, the value is the grid column count for this
        // context. Any other type uses the base sort mode.
        return guideType == PlanItemType.GUIDE ? AppUtils.getGridColumnCount(
                this.getContext()) : super.getSortMode();
    }

    @Override
    public final void onEmptyAction() {
        AccessibilityActionArgs.handleEmptyAction(subjectId, guideType, this);
    }

    @Override
    public final boolean isGuideMode() {
        return true;
    }

    @Override
    public final String getSearchOpenKey() {
        if (guideType == null) {
            return "";
        }

        String type = String.valueOf(guideType);
        OfflineRegion.getInstance(getContext());
        return "is_search_open" + type + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final Cursor getCursor() {

        String text = searchQuery;
        String word = savedText;
        int categoryId = subCategoryId;

        // The final argument is true only when the subject id equals 900011.
        return GuideUtils.queryPoisNear(categoryId, lastLocation, text, word, getDatabase(),
                subjectId == 900011);
    }
}
