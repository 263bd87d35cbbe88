/*
 * Runs ItineraryUtils.refreshPeriodRow for a visit and period of the trip's current day in the
 * background. Afterwards, if the fragment is still usable, it may show a removal toast and reloads
 * the day's period list.
 */
package itinerary.day;

import com.globus.avalon.guides.R;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import app.poi2.Trip;

import app.dispatch3.ItineraryUtils;

import accessibility.AccessibilityActionArgs;

import app.support.TripHelper;

import app.task.TaskExecutor;

import selritec.ArticleViewModel;
import selritec.ArticleViewModelFactory;
import selritec.PeriodListLoader;

public final class DayRemoveTask extends BackgroundTask {
    public final ItineraryDayFragment fragment;

    public final boolean notify;
    public final int periodId;

    public final int visitId;

    public DayRemoveTask(ItineraryDayFragment fragment, int visitId, int periodId, boolean notify) {
        this.fragment = fragment;
        this.visitId = visitId;
        this.periodId = periodId;
        this.notify = notify;
    }

    @Override
    public final Object doInBackground() {
        ItineraryDayFragment fragment = this.fragment;
        Trip trip = fragment.trip;
        int primaryKey = trip.primaryKey;
        int i = trip.currentDayNumber;
        TripDatabase database = TripDatabase.getInstance(fragment.getContext());
        // The Boolean result tells onPostExecute whether anything changed. The day passed is
        // trip.currentDayNumber, not the fragment's dayNumber.
        return ItineraryUtils.refreshPeriodRow(visitId, primaryKey, periodId, i, database);
    }

    @Override
    public final void onPostExecute(Object data) {
        Boolean changed = (Boolean) data;
        ItineraryDayFragment fragment = this.fragment;
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }
        // The toast needs both the caller's notify flag and a true result, so a call that changed
        // nothing stays silent.
        if (notify && changed) {
            AccessibilityActionArgs.showToast(R.string.Removed_from_your_itinerary, fragment.getActivity(), 0);
        }
        // The list is reloaded whatever the result, using the fragment's current trip and change
        // flag.
        ArticleViewModelFactory presenter = fragment.presenter;
        if (presenter != null) {
            int dayNumber = fragment.dayNumber;
            Trip trip = fragment.trip;
            boolean hasChanged = fragment.hasChanged;
            ArticleViewModel viewModel = (ArticleViewModel) presenter.getLiveData(false);
            TaskExecutor.submit(new PeriodListLoader(viewModel, dayNumber, trip, hasChanged, 0));
        }
    }
}
