package app.location;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.database.TripDatabase;
import app.poi2.Trip;
import app.render.RenderController;

/**
 * Watches the current trip's stops of its current day for a map screen: the observer gets them as
 * a Cursor through the activity's RenderController, for the activity's lifecycle, until
 * stopWatching.
 */
public final class LocationWatcher {
    public final RenderController controller;
    public Observer observer;

    public LocationWatcher(Observer observer, FragmentActivity activity) {
        this.observer = observer;
        controller = RenderController.getOrCreate(observer, activity);
        Trip trip = Trip.getCurrent(true, TripDatabase.getInstance(activity));
        if (trip != null) {
            controller.requestRender(trip);
        }
    }

    public void stopWatching() {
        if (observer != null) {
            controller.removeObserver(observer);
        }
        observer = null;
    }
}
