package observers;

import androidx.lifecycle.Observer;

import app.poi2.PointOfInterest;
import app.ui.action2.MapFragment;

/**
 * Observer of the POI view model for a map screen: a POI it emits becomes the map's selection
 * (and the map recentres on it).
 */
public final class EventObserver implements Observer<Object> {
    public final MapFragment owner;
    public final int kind;

    public EventObserver(MapFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (value instanceof PointOfInterest && owner.mapView != null) {
            owner.onSelectionChanged((PointOfInterest) value, true);
        }
    }
}
