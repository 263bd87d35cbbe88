/*
 * Handles a change of event type on a row: when the fragment is still available and the row's item
 * is in its selected list, the chosen button is written as "restaurant", "meeting" or, for any
 * other id, "activity" onto that selected entry. The row is then bound again.
 */
package agenda;

import android.widget.RadioGroup;

import app.support.TripHelper;
import com.globus.avalon.guides.R;
import items.ActivityItem;

public final class EventTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final AgendaViewHolder holder;
    public final SelectionListener owner;

    public EventTypeListener(final AgendaViewHolder vh, final SelectionListener actions) {
        holder = vh;
        owner = actions;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        ActivityItem item = (ActivityItem) holder.item;
        AgendaFragment context = owner.owner;
        ActivityItem tempItem = item;
        if (!TripHelper.isFragmentUnavailable(context)) {
            if (context.selected != null) {
                int i = context.selected.indexOf(item);
                if (i >= 0) {
                    final ActivityItem found = (ActivityItem) context.selected.get(i);
                    if (found != null) {
                        if (checkedId == R.id.restaurantRB) {
                            found.type = "restaurant";
                        } else if (checkedId == R.id.meetingRB) {
                            found.type = "meeting";
                        } else {
                            found.type = "activity";
                        }
                        tempItem = found;
                    }

                }
            }
        }

        // Rebinds with the selected entry when one was found, or with the row's own item, whose
        // type is unchanged.
        holder.bindEvent(tempItem);
    }
}
