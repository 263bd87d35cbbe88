package planner;

import app.database.TripDatabase;
import app.poi2.Trip;
import fragments.BaseFragment;

/**
 * The screen that edits the current itinerary. It is saved only once it has a name: browser
 * BackgroundTask kind 21 reads the name first and asks for one when it is empty.
 */
public class ItineraryEditFragment extends BaseFragment {

    /** Writes the current itinerary again, with a new update date, and keeps it the current one. */
    public static void saveItinerary(ItineraryEditFragment fragment) {
        TripDatabase db = fragment.getDatabase();
        Trip trip = Trip.load(true, db);
        if (trip != null) {
            Trip.save(trip, true, true, db);
        }
    }
}
