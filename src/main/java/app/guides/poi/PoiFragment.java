package app.guides.poi;

import app.guide.view.TitleProvider;

import app.itinerary2.TripDataTask;
import app.task.TaskExecutor;
import fragments.BaseFragment;

/**
 * A screen showing one POI of a guide, from which the POI can be taken off the current trip's
 * itinerary.
 */
public class PoiFragment extends BaseFragment {
    /** The POI shown, with its visit. */
    public VisitPoi poi;
    public boolean hasPicture;

    /** The browse screen holding this one (parent fragment or activity), null without one. */
    public TitleProvider getTitleProvider() {
        return getListenerHost();
    }

    /** Removes the POI from the current trip's day and period; a toast confirms it. */
    public void removeFromItinerary(int poiId) {
        TaskExecutor.runOnIoThread(new TripDataTask(poiId, 18, this));
    }
}
