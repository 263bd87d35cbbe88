/*
 * Loads trip dates through VoyageDao on a background thread and then opens the date range picker
 * from the main thread. The constructor captures every picker argument up front. doInBackground
 * returns the converted date array, and onPostExecute receives it, casts it back and shows the
 * picker through the given fragment manager unless the activity is no longer available.
 */
package app.util;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.dispatch3.AppUtils;
import app.parcel.BackgroundTask;
import app.support.TripHelper;
import app.voyage.VoyageDao;

import java.time.OffsetDateTime;

public final class DatePickerLoadTask extends BackgroundTask {

    public final boolean includeToday;
    public final OffsetDateTime endDate;
    public final OffsetDateTime startDate;
    public final OffsetDateTime selectedDate;
    public final DateSelectionSink callback;
    public final Activity activity;
    public final FragmentManager fragmentManager;

    public DatePickerLoadTask(Activity activity, OffsetDateTime startDate, OffsetDateTime endDate, OffsetDateTime selectedDate,
                              boolean includeToday, DateSelectionSink callback, FragmentManager fragmentManager) {
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectedDate = selectedDate;
        this.includeToday = includeToday;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Object doInBackground() {
        // The result is typed as Object by BackgroundTask, so onPostExecute must cast it back to
        // OffsetDateTime[].
        return AppUtils.toUtcOffsetArray(
                VoyageDao.loadMainTripDates(TripDatabase.getInstance(activity.getApplicationContext())));
    }

    @Override
    public void onPostExecute(Object tripDays) {
        OffsetDateTime[] dates = (OffsetDateTime[]) tripDays;
        // The load can outlive the screen, so an unavailable activity gets no picker at all.
        if (TripHelper.isActivityUnavailable(activity)) {
            return;
        }
        // A null result and a loaded array open the same picker, bounded by the start and end
        // dates given to the constructor.
        if (dates == null) {
            AppHelpers.showDateRangePicker(startDate, endDate,
                    selectedDate, includeToday, callback, fragmentManager);
            return;
        }

        AppHelpers.showDateRangePicker(startDate, endDate,
                selectedDate, includeToday, callback, fragmentManager);
    }

}
