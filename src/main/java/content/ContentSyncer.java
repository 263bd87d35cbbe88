package content;

import android.view.View;
import android.widget.TextView;

import app.dispatch6.DialogItineraryNameBinding;
import app.tasks2.PictureViewHolder;
import daybinding.ItineraryDayBinding;
import model.ItemState;

/**
 * Keeps the itinerary's accommodation header (holder) in step with the item the day pager shows.
 * While the trip waits for an update (active) the current item is kept and bound again later.
 */
public final class ContentSyncer {
    public final int kind;
    /** The accommodation header of the itinerary (app.tasks2.PictureViewHolder). */
    public Object holder;
    public Object listener;
    /** True while the trip has a pending update. */
    public boolean active;
    /** The item last bound (an ItemState). */
    public Object currentItem;

    public ContentSyncer(int kind) {
        this.kind = kind;
    }

    /**
     * Remembers the item and shows the header only for a stay found on the day (JournalLoader kind
     * 2: not null, id other than -88), with the stay's name and the visit fields its clicks pass on;
     * updating marks the header while the item is being updated.
     */
    public void bind(ItemState item, boolean updating) {
        currentItem = item;
        if (!(holder instanceof PictureViewHolder)) {
            return;
        }
        PictureViewHolder header = (PictureViewHolder) holder;
        boolean shown = item != null && item.id != -88;
        header.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        header.marked = shown && updating;
        if (shown) {
            header.id = item.id;
            header.dayNumber = item.dayNumber;
            header.dayPeriod = item.periodType;
            ((TextView) ((DialogItineraryNameBinding) ((ItineraryDayBinding) header.headerBinding.header).titleBinding).content).setText(item.name);
        }
    }
}
