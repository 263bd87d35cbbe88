package content;

import android.view.View;

import app.tasks2.PictureViewHolder;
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
     * Remembers the item and shows the header only for an item with a position of its own (not
     * null, item type other than -88); updating marks the header while the item is being updated.
     */
    public void bind(ItemState item, boolean updating) {
        currentItem = item;
        if (!(holder instanceof PictureViewHolder)) {
            return;
        }
        PictureViewHolder header = (PictureViewHolder) holder;
        boolean shown = item != null && item.itemType != -88;
        header.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        header.marked = shown && updating;
    }
}
