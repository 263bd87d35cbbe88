/*
 * Toggles an event's pinned state and keeps the fragment's selected list in step: a newly pinned
 * item is added and an unpinned one removed. It then enables the import button only while the list
 * holds at least one item. Nothing happens once the fragment is unavailable.
 */
package agenda;

import android.view.View;

import app.support.TripHelper;
import items.ActivityItem;
import java.util.ArrayList;
import ui.listadapter.Consumer2;

public final class SelectionListener implements Consumer2 {
    public final AgendaFragment owner;

    public SelectionListener(final AgendaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object obj) {
        final ActivityItem value = (ActivityItem) obj;
        AgendaFragment context = owner;
        if (!TripHelper.isFragmentUnavailable(context)) {
            boolean z = value.pinned;
            value.pinned = !z;
            // z is the state before the toggle, so an item that was not pinned is now pinned and
            // added.
            if (!z) {
                context.selected.add(value);
            } else {
                context.selected.remove(value);
            }
            if (!TripHelper.isFragmentUnavailable(context)) {
                View view = context.importButton;
                if (view != null) {
                    ArrayList arrayList = context.selected;
                    view.setEnabled(arrayList != null && arrayList.size() > 0);
                }
            }
        }
    }
}
