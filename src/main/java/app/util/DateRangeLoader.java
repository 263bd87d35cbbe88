/*
 * Loads the main trip's date boundaries from the trip database in doInBackground, then opens a
 * date range picker in onPostExecute. When useDefaults is set, the loaded boundaries fill in a
 * missing default start or end. The caller's start and end dates, flags, listener and fragment
 * manager go to the picker unchanged. If the activity is unavailable when the load ends, no picker
 * is shown.
 */
package app.util;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;
import app.support.TripHelper;
import v3.TripUtils;
import app.voyage.VoyageDao;

import java.time.OffsetDateTime;

public final class DateRangeLoader extends BackgroundTask {
    public final Activity activity;

    public final OffsetDateTime startDate, endDate;

    public final OffsetDateTime defaultStart;

    public final OffsetDateTime defaultEnd;

    public final boolean allDay, keepTime;

    public final DateRangeListener2 listener;

    public final FragmentManager fragmentManager;

    /**
     * When false, the loaded boundaries are read but never passed to the picker.
     */
    public final boolean useDefaults;

    public DateRangeLoader(Activity activity,
                           FragmentManager fragmentManager,
                           OffsetDateTime start,
                           OffsetDateTime end,
                           OffsetDateTime defaultStart,
                           OffsetDateTime defaultEnd,
                           DateRangeListener2 listener,
                           boolean allDay,
                           boolean keepTime,
                           boolean useDefaults) {
        this.activity = activity;
        this.startDate = start;
        this.endDate = end;
        this.defaultStart = defaultStart;
        this.defaultEnd = defaultEnd;
        this.allDay = allDay;
        this.keepTime = keepTime;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        this.useDefaults = useDefaults;
    }

    /**
     * The array built here is what onPostExecute casts back to OffsetDateTime[].
     */
    @Override
    public final Object doInBackground() {
        // read boundaries from database
        return TripUtils.toUtcOffsetArray(VoyageDao.loadMainTripDates(
                TripDatabase.getInstance(activity.getApplicationContext())));
    }

    @Override
    public final void onPostExecute(Object result) {
        OffsetDateTime[] boundaries = (OffsetDateTime[]) result;
        // Checked before anything else, so no dialog is opened for an activity that is finishing
        // or gone.
        if (TripHelper.isActivityUnavailable(activity)) {
            return;
        }
        // Without boundaries the picker gets the caller's defaults as they are, even when they are
        // null.
        if (boundaries == null) {
            OffsetDateTime defaultStart = this.defaultStart;
            OffsetDateTime defaultEnd = this.defaultEnd;
            OffsetDateTime startDate = this.startDate;
            OffsetDateTime endDate = this.endDate;
            // no boundaries loaded: show the picker with the given dates
            AppUtils.showDatePickerDialog(null, startDate, endDate,
                    defaultStart, defaultEnd, allDay, keepTime, listener,
                    fragmentManager);
            return;
        }
        OffsetDateTime defaultStart = this.defaultStart;
        OffsetDateTime defaultEnd = this.defaultEnd;
        // fall back to the first loaded boundary
        if (useDefaults && defaultStart == null) {
            defaultStart = boundaries[0];
        }
        // fall back to the second loaded boundary
        if (useDefaults && defaultEnd == null) {
            defaultEnd = boundaries[1];
        }
        OffsetDateTime startDate = this.startDate;
        OffsetDateTime endDate = this.endDate;
        // show a picker with the resolved default dates
        AppUtils.showDatePickerDialog(null, startDate, endDate,
                defaultStart, defaultEnd, allDay, keepTime, listener,
                fragmentManager);
    }
}
