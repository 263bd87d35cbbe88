/*
 * Compares two lists for RecyclerView's DiffUtil in one of two modes. The no-argument constructor
 * sets kind 0: both lists are LinkedLists of Invitee and must be assigned to the public fields
 * before DiffUtil runs. The two-list constructor sets kind 1, where the lists are ArrayLists of
 * Voyage. Each method casts according to kind, so a list of the other type throws
 * ClassCastException.
 */
package app.trip.voyage;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;

public class InviteeDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback
{
    public final int kind;
    public AbstractList newItems;
    public AbstractList oldItems;

    public InviteeDiffCallback() {
        super();
        this.kind = 0;
    }

    public InviteeDiffCallback(final ArrayList oldItems, final ArrayList newItems) {
        super();
        this.kind = 1;
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    // Whether the contents of both items are the same.
    @Override
    public boolean areContentsTheSame(final int oldPosition, final int newPosition) {
        switch (this.kind) {
            default: {
                // Delegates to Voyage.equals, which needs a matching typeId and equal invitee
                // lists.
                return ((Voyage)((ArrayList)this.oldItems).get(oldPosition)).equals(((ArrayList)this.newItems).get(newPosition));
            }
            case 0: {
                // Invitees match when their toString results agree, ignoring case.
                return ((Invitee)((LinkedList)this.oldItems).get(oldPosition)).toString().equalsIgnoreCase(((Invitee)((LinkedList)this.newItems).get(newPosition)).toString());
            }
        }
    }

    // Whether both positions hold the same item.
    @Override
    public final boolean areItemsTheSame(final int oldPosition, final int newPosition) {
        switch (this.kind) {
            default: {
                // Voyages count as the same item when their typeId matches, even if their invitees
                // differ; contents are then checked separately.
                return ((Voyage)((ArrayList)this.oldItems).get(oldPosition)).typeId == ((Voyage)((ArrayList)this.newItems).get(newPosition)).typeId;
            }
            case 0: {
                // Invitees are identified by id alone.
                return ((Invitee)((LinkedList)this.oldItems).get(oldPosition)).id == ((Invitee)((LinkedList)this.newItems).get(newPosition)).id;
            }
        }
    }

    // Change payload, never used.
    @Override
    public final Object getChangePayload(final int oldPosition, final int newPosition) {
        if (this.kind != 0) {
            return null;
        }
        return null;
    }

    // Size of the new list.
    @Override
    public final int getNewListSize() {
        switch (this.kind) {
            default: {
                return ((ArrayList)this.newItems).size();
            }
            case 0: {
                return ((LinkedList)this.newItems).size();
            }
        }
    }

    // Size of the old list.
    @Override
    public final int getOldListSize() {
        switch (this.kind) {
            default: {
                return ((ArrayList)this.oldItems).size();
            }
            case 0: {
                return ((LinkedList)this.oldItems).size();
            }
        }
    }
}
