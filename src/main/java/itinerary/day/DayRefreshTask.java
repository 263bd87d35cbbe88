/*
 * Saves a current-day update for the trip in the background, using the trip's local and share keys
 * from the fragment behind holder. Afterwards it opens the POI dialog through onItineraryChosen if
 * the fragment is still usable. The remaining constructor values are only passed on to that call.
 */
package itinerary.day;

import app.database.TripDatabase;

import app.guide.poi.PoiDetailListener;

import app.parcel.BackgroundTask;

import app.poi2.Trip;

import app.support.TripHelper;

public final class DayRefreshTask extends BackgroundTask {
    public final PoiDetailListener holder;

    public final int primaryId;
    public final int secondaryId;
    public final int firstValue;
    public final int secondValue;

    public final int thirdValue;

    public final boolean flag;
    public final String text;

    public DayRefreshTask(PoiDetailListener holder, int primaryId, int secondaryId, int firstValue,
                   int secondValue, int value, boolean flag, String text) {
        this.holder = holder;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        thirdValue = value;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final Object doInBackground() {
        // holder.host must be an ItineraryDayFragment with a non-null trip, or the cast or the
        // field reads fail.
        ItineraryDayFragment fragment = (ItineraryDayFragment) this.holder.host;
        Trip trip = fragment.trip;
        int tripKey = trip.primaryKey;
        int serverTripKey = trip.shareId;
        TripDatabase database = TripDatabase.getInstance(fragment.getContext());
        Trip.updateCurrentDay(primaryId, secondaryId, tripKey, serverTripKey, database);
        return null;
    }

    @Override
    public final void onPostExecute(Object data) {
        ItineraryDayFragment fragment = (ItineraryDayFragment) this.holder.host;

        if (TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }

        // The argument order shifts: firstValue becomes the POI id, secondValue the subject id,
        // thirdValue the position, text the subject type and flag the picture flag. secondaryId,
        // also used in the database update, becomes the period type.
        fragment.onItineraryChosen(firstValue, secondValue, thirdValue, secondaryId, text, flag);

    }
}
