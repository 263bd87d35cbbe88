package app.poimenu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import accessibility.AccessibilityActionArgs;
import app.database.TripDatabase;
import app.map.util.CameraHelper;
import app.poi2.PointOfInterest2;

import com.globus.avalon.guides.R;

import result.ActivityResultLauncherHolder;

/**
 * The choices of the POI error report (PoiErrorReportDialog, action 84). "Suggest a picture" opens
 * the photo picker, whose result the screen uploads as a suggestion; every other choice is stored
 * as a correction of that kind, which the next guide sync sends (SuggestionSender).
 */
public final class PoiMenuActions {
    public static final int REPORT_ERROR_ACTION = 84;

    private PoiMenuActions() {
    }

    public static void handleMenuAction(int item, int actionId, PointOfInterest2 poi,
                                        ActivityResultLauncherHolder pictureLauncher, Fragment fragment) {
        Context context = fragment.getContext();
        if (actionId != REPORT_ERROR_ACTION || poi == null || context == null) {
            return;
        }
        if (item == R.string.Suggest_a_picture) {
            CameraHelper.launchPhotoPicker(pictureLauncher);
            return;
        }
        TripDatabase.getInstance(context).executeSqlArgs(
                "INSERT INTO ZSUGGESTPOICORRECTION (ZPOIIDMTRIP, ZCREATEDAT, ZTYPE) VALUES (?, ?, ?)",
                new String[]{String.valueOf(poi.tripId), String.valueOf(System.currentTimeMillis() / 1000L),
                        context.getResources().getResourceEntryName(item)});
        AccessibilityActionArgs.show(R.string.Done, context, 0);
    }
}
