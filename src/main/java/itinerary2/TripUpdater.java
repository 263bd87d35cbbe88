package itinerary2;

import app.poi2.Trip;
import app.support.TripHelper;

import com.velbevik.view.itinerary.ItineraryFragment;

/**
 * Applies a later change of the itinerary's trip (after the first load seeded the day tabs, see
 * ItineraryFragmentObserver): the trip's whole day list is built again (PlainViewModelFactory,
 * observer kind 4), and with it the date strip's dates (app.jobs.ItineraryTask kind 16).
 */
public final class TripUpdater {

    public final ItineraryFragment fragment;

    public TripUpdater(ItineraryFragment fragment) {
        this.fragment = fragment;
    }

    public void update(Trip trip) {
        if (trip == null || TripHelper.isFragmentUnavailable(fragment) || fragment.plainViewModelFactory == null) {
            return;
        }
        fragment.plainViewModelFactory.scheduleLoad(trip);
    }
}
