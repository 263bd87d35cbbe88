/*
 * Background task that picks which screen to open from a journal or itinerary entry point,
 * depending on kind. For kind 0 it checks the trip database off the main thread for a main journal
 * that is not removed and belongs to the current user. On the main thread it then opens that
 * journal directly, or the journal main screen if none was found. For any other kind it loads the
 * current trip and hands back the integer 0, which onPostExecute maps to the itinerary screen.
 */
package app.journal2;

import android.app.Activity;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.poi2.Trip;
import app.poi2.TripJournal;
import app.support.TripHelper;
import app.navigation2.AppUtils;

import com.velbevik.view.itinerary.MyItineraryActivity;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.GuideTripJournalMainActivity;

public final class JournalTask extends BackgroundTask {
    public final Activity activity;
    // 0 opens the journal, any other value opens the itinerary screen
    public final int kind;

    public JournalTask(Activity activity2, int i) {
        kind = i;
        activity = activity2;
    }

    @Override
    public final Object doInBackground() {
        int i = kind;
        Activity activity2 = this.activity;
        if (i != 0) {
            Trip.getCurrent(true, TripDatabase.getInstance(activity2.getApplicationContext()));
            // Returning 0 selects the openItinerary branch in onPostExecute; the values 1 and 2
            // there open the personal itinerary or the suggested-itinerary screen.
            return 0;
        }
        DatabaseAccessor instance = TripDatabase.getInstance(activity2.getApplicationContext());
        boolean z = false;
        try {
            Cursor queryTable = instance.queryTable("zjournal", "", new String[]{"zjournal.zidlocal"},
                    "zjournal.zismain=1  and  zjournal.ZREMOVED =0 " + TripJournal.buildUserClause(instance.context), null, null);
            if (queryTable != null) {
                try {
                    // Only the first row matters: any matching row means a main journal exists, so
                    // z becomes true.
                    if (queryTable.moveToFirst()) {
                        z = true;
                    }
                } catch (Throwable th) {
                    queryTable.close();
                    throw th;
                }
            }
            if (queryTable != null) {
                queryTable.close();
            }
        } catch (Throwable th) {
        }
        return z;
    }

    @Override
    public final void onPostExecute(Object obj) {
        int i = kind;
        Activity activity2 = this.activity;
        switch (i) {
            case 0:
                Boolean bool = (Boolean) obj;
                // Navigation is skipped if the activity has become unavailable while the query
                // ran.
                if (!TripHelper.isActivityUnavailable(activity2)) {
                    if (bool.booleanValue()) {
                        GuideTripJournalActivity.launchJournal(activity2, true);
                    } else {
                        AppUtils.startActivityOfClass(activity2, GuideTripJournalMainActivity.class, true);
                    }
                }
                return;
            default:
                Integer num = (Integer) obj;
                if (!TripHelper.isActivityUnavailable(activity2) && num != null) {
                    if (num.intValue() == 0) {
                        AppUtils.openItinerary(activity2, true);
                    } else if (num.intValue() == 1) {
                        int i2 = MyItineraryActivity.DEFAULT_ID;
                        if (!TripHelper.isActivityUnavailable(activity2)) {
                            AppUtils.startActivityOfClass(activity2, MyItineraryActivity.class, true);
                        }
                    } else if (num.intValue() == 2) {
                        FenvoLioActivity.open(activity2);
                    }
                }
                return;
        }
    }
}
