package autocomplete;

import app.dispatch6.TaskHolder;

/**
 * What the place suggestions reach of their dialog while it is shown: its search presenter
 * (first) and its view binding (second). The adapter drops it when it is detached.
 */
public final class PlaceSearchViews {
    public final TaskHolder first;
    public final TaskHolder second;

    public PlaceSearchViews(TaskHolder first, TaskHolder second) {
        this.first = first;
        this.second = second;
    }
}
