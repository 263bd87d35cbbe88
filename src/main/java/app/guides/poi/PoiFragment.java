package app.guides.poi;

import androidx.fragment.app.Fragment;

import app.itinerary2.TripDataTask;
import app.task.TaskExecutor;

/**
 * A screen showing one POI of a guide, from which the POI can be taken off the current trip's
 * itinerary.
 */
public class PoiFragment extends Fragment {

    /** Removes the POI from the current trip's day and period; a toast confirms it. */
    public void removeFromItinerary(int poiId) {
        TaskExecutor.runOnIoThread(new TripDataTask(poiId, 18, this));
    }
}
