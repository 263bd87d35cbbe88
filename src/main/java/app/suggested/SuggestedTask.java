/*
 * Background task for the suggested-itinerary activity whose work depends on kind. Kind 0 copies
 * the activity's start and end dates into the current trip, saves it, stores the result as
 * Trip.current and returns the hasGenius setting. On the main thread, a true value then shows the
 * start-planning dialog, and anything else opens the itinerary. Any other kind removes the shared
 * trip template id from user preferences and then reloads the activity's itinerary list.
 */
package app.suggested;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dialog.StartPlanningDialog;

import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.util3.AppSettings;
import app.util3.ValueUtils;
import app.navigation2.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;

public final class SuggestedTask extends BackgroundTask {
    public final FenvoLioActivity activity;
    // 0 saves the trip dates, any other value clears the shared template id
    public final int kind;

    public SuggestedTask(FenvoLioActivity fenvoLioActivity, int i) {
        kind = i;
        activity = fenvoLioActivity;
    }

    @Override
    public final Object doInBackground() {
        int i = kind;
        FenvoLioActivity activity = this.activity;
        if (i != 0) {
            UserPrefs.getInstance(activity.getApplicationContext()).remove("TRIP_TEMPLATE_ID_SHARE");
            return Boolean.FALSE;
        }
        Context applicationContext = activity.getApplicationContext();
        TripDatabase instance = TripDatabase.getInstance(applicationContext);
        Trip current = Trip.getCurrent(true, instance);
        current.startDate = activity.startDate;
        current.endDate = activity.endDate;
        // Trip.current is replaced with what save returns, not with the locally edited object.
        Trip.current = Trip.save(current, true, true, instance);
        return AppSettings.getInstance(activity.getApplicationContext()).hasGenius;
    }

    @Override
    public final void onPostExecute(Object obj) {
        int i = kind;
        FenvoLioActivity activity = this.activity;
        switch (i) {
            case 0:
                Boolean bool = (Boolean) obj;
                if (!activity.isFinishing()) {
                    if (ValueUtils.unboxBoolean(bool)) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        StartPlanningDialog startPlanningDialog = new StartPlanningDialog();
                        // Style 0 is DialogFragment.STYLE_NORMAL, and the empty Bundle gives the
                        // dialog non-null arguments.
                        startPlanningDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                        startPlanningDialog.setArguments(new Bundle());
                        startPlanningDialog.show(supportFragmentManager, StartPlanningDialog.class.toString());
                    } else {
                        AppUtils.openItinerary(activity, true);
                    }
                }
                return;
            default:
                Boolean bool2 = (Boolean) obj;
                // Reloading is skipped when the activity is finishing, since its list would no
                // longer be shown.
                if (!activity.isFinishing()) {
                    int i2 = FenvoLioActivity.DEFAULT_FLAG;
                    activity.loadItineraries();
                    bool2.getClass();
                    return;
                }
                return;
        }
    }
}
