package observers;

import androidx.lifecycle.Observer;

import app.ui.ChangeObserver;
import app.ui.action2.MapFragment;

/**
 * Observer of the search result view model for a map screen: the place or street picked in the search (a
 * SearchItem) goes to the map through ChangeObserver's case of the same kind (8).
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
        new ChangeObserver(owner, kind).onChanged(value);
    }
}
