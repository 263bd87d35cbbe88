/*
 * Google map fragment that loads route overlays through a MarkerLoaderTask, letting TaskExecutor
 * replace any earlier load task. It reports a fixed screen name.
 */
package app.map.google;

import app.map5.CruiseMapFragment;
import app.task.TaskExecutor;

import trip.PairedListHolder;

public class TravelGoogleMapFragment extends CruiseMapFragment {
    public static final int INITIAL_STATE = 0;

    @Override
    public final void loadMarkers(PairedListHolder markerData) {
        loadTask = TaskExecutor.replaceSave(new MarkerLoaderTask(this, markerData), loadTask);
    }

    @Override
    public final String getScreenName() {
        return "Map-Travel-G";
    }
}
