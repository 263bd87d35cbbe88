/*
 * Opens the POI detail dialog. Each static show helper fills the long createArgs parameter list
 * with its own mix of real values and placeholders: -1 for unused ids, -500.0 for both coordinates
 * and null for unused strings. showDialog then builds the fragment, applies its style and
 * arguments, and shows it. Once created, the dialog picks its layout from the stored mode, and on
 * dismissal it can post event 900 to the host activity. postPoiTask instead queues an
 * ItineraryLoadTask on the IO thread.
 */
package app.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.fensaria.ItineraryLoadTask;

import events.EventBus;

public class PoiDialogFragment extends BaseAlertDialogFragment {
    /**
     * When set, onDismiss posts event 900 with the host activity; it starts false, so a plain
     * dismissal posts nothing.
     */
    public boolean reloadOnDismiss = false;

    /**
     * Packs every dialog argument under a fixed key. Callers must keep the positional order,
     * because adjacent ints such as poiId, mPoiId, shareId, rPoiId and cityId share a type, and a
     * swap still compiles. subjectType is stored raw and also turned into two case-insensitive
     * flags: "Tour" gives KEY_IS_SUBJECT_TOUR true and KEY_IS_SUBJECT_EVENT false, while null
     * gives both false. KEY_IS_SUBJECT_BY_TAG is always false.
     */
    public static Bundle createArgs(int mode, int poiId, int mPoiId, int shareId, int rPoiId, int cityId,
                                         boolean hasPicture, int currentPosition, double latitude,
                                         double longitude, int subjectId, String subjectType, String filter, String mess,
                                         int dayNumber, int periodType, int poiIdNearBy, int cityIdNearBy,
                                         boolean hasViewPager, boolean isMapMode, boolean isFromSuggest) {

        Bundle arguments = new Bundle();
        arguments.putInt("mode_poi_dialog", mode);
        arguments.putInt("ID_M_POI_KEY", mPoiId);
        arguments.putInt("ID_POI_KEY", poiId);
        arguments.putInt("ID_R_POI_KEY", rPoiId);
        arguments.putInt("CITY_ID_R_POI_KEY", cityId);
        arguments.putInt("ID_POI_KEY_NEAR_BY", poiIdNearBy);
        arguments.putInt("ID_CITY_POI_KEY_NEAR_BY", cityIdNearBy);
        arguments.putInt("SUBJECT_ID_1", subjectId);
        arguments.putBoolean("KY_HAS_VIEW_PAGER", hasViewPager);

        arguments.putInt("CURRENT_POSITION_POI", currentPosition);
        arguments.putInt("ID_SHARE_POI", shareId);
        arguments.putBoolean("KY_MAP_MODE", isMapMode);
        arguments.putString("mess", mess);
        arguments.putString("KEY_FILTER", filter);
        arguments.putBoolean("IS_FROM_SUGGES", isFromSuggest);

        // Every helper in this class passes -500.0 here, a value outside any valid latitude or
        // longitude.
        arguments.putDouble("com.velbevik.osm.views.latitude", latitude);
        arguments.putDouble("com.velbevik.osm.views.longitude", longitude);

        arguments.putBoolean("KEY_IS_SUBJECT_EVENT", "event".equalsIgnoreCase(subjectType));
        arguments.putBoolean("KEY_IS_SUBJECT_TOUR", "tour".equalsIgnoreCase(subjectType));
        arguments.putBoolean("KEY_IS_SUBJECT_BY_TAG", false);
        arguments.putBoolean("KEY_HAS_PICTURE", hasPicture);
        arguments.putString("KEY_IS_SUBJECT_TYPE", subjectType);

        arguments.putInt("KEY_DAY_NUMBER", dayNumber);
        arguments.putInt("KEY_PERIOD_TYPE", periodType);
        return arguments;
    }

    public static void showPoiDialogSimple(int mode, int poiId, boolean hasPicture, int currentPosition, int subjectId, String subjectType, boolean hasViewPager, FragmentManager fragmentManager) {
        // Passes no share, route, city or nearby ids and no filter or message, with both map mode
        // and the suggestion flag off.
        Bundle bundle = createArgs(mode, poiId, -1, -1, -1, -1, hasPicture, currentPosition, -500.0, -500.0, subjectId, subjectType, null, null, -1, -1, -1, -1, hasViewPager, false, false);
        showDialog(bundle, fragmentManager);
    }

    public static void showPoiDialogForVisit(int mode, int poiId, int mPoiId, int shareId, boolean hasPicture, int subjectId, String subjectType, int dayNumber, int periodType, FragmentManager fragmentManager) {
        Bundle bundle = createArgs(mode, poiId, mPoiId, shareId, -1, -1, hasPicture, 0, -500.0, -500.0, subjectId, subjectType, null, null, dayNumber, periodType, -1, -1, false, false, false);
        showDialog(bundle, fragmentManager);
    }

    public static void showPoiDialogForPoi(int poiId, int shareId, boolean hasPicture, int currentPosition, FragmentManager fragmentManager) {
        // Mode is fixed at 51000 and the subject is 0 with a null type, so both subject flags come
        // out false; the view pager flag is on.
        Bundle bundle = createArgs(51000, poiId, -1, shareId, -1, -1, hasPicture, currentPosition,
                -500.0, -500.0, 0, null, null, null, -1, -1, -1, -1, true, false, false);
        showDialog(bundle, fragmentManager);
    }
    public static void showPoiDialogForDay(int mode, int poiId, int mPoiId, int rPoiId, int cityId, boolean hasPicture, int currentPosition, int subjectId, FragmentManager fragmentManager) {
        // The only helper that fills rPoiId and cityId; its subject type is null.
        Bundle bundle = createArgs(mode, poiId, mPoiId, -1, rPoiId, cityId, hasPicture, currentPosition, -500.0, -500.0, subjectId, null, null, null, -1, -1, -1, -1, true, false, false);
        showDialog(bundle, fragmentManager);
    }

    public static void postPoiTask(int poiId, FragmentActivity activity, String title) {
        // Nothing is queued when the activity is unavailable, so no ItineraryLoadTask is created
        // for it.
        if (TripHelper.isFragmentActivityUnavailable(activity)) {
            return;
        }
        TaskExecutor.runOnIoThread(new ItineraryLoadTask(title, activity, poiId));
    }

    public static void showDialog(Bundle bundle, FragmentManager fragmentManager) {
        PoiDialogFragment dialogFragment = new PoiDialogFragment();
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with the m_theme_top_picture_bottom_none
        // theme.
        dialogFragment.setStyle(0, R.style.m_theme_top_picture_bottom_none);
        dialogFragment.setArguments(bundle);
        // The class name is the tag, so every instance shares it, whichever helper opened it.
        dialogFragment.show(fragmentManager, PoiDialogFragment.class.getName());
    }

    public static void showPoiDialogWithFilter(
            int mode,
            int poiId,
            int subjectId,
            String subjectType,
            boolean hasPicture,
            int currentPosition,
            String filter,
            boolean isMapMode,
            FragmentManager fragmentManager) {
        // The only helper that forwards a filter string and the map mode flag.
        Bundle bundle = createArgs(mode, poiId, -1, -1, -1, -1, hasPicture, currentPosition, -500.0, -500.0, subjectId, subjectType, filter, null, -1, -1, -1, -1, true, isMapMode, false);
        showDialog(bundle, fragmentManager);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the mode that createArgs wrote under mode_poi_dialog. For example, 51000 from
        // showPoiDialogForPoi and 21000 from ItineraryDayFragment fall through to the default
        // layout.
        int mode = TripHelper.getIntOrDefault(getArguments(), "mode_poi_dialog");
        // Coupon modes use their own layout.
        switch (mode) {
            case 1520040:
            case 15200405:
            case 15200430:
                return inflater.inflate(R.layout.poi_coupon_dialog, container, false);
            default:
                return inflater.inflate(R.layout.poi_dialog, container, false);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (reloadOnDismiss) {
            EventBus.postEvent(900, getActivity());
        }
    }
}
