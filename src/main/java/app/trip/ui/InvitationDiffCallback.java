package app.trip.ui;

import app.trip.voyage.InviteeDiffCallback;

import java.util.ArrayList;

/**
 * setEditMode passes the same list as old and new, so any change reported comes from the override
 * below, which makes every row rebind.
 */
public final class InvitationDiffCallback extends InviteeDiffCallback {

    public InvitationDiffCallback(ArrayList oldList, ArrayList newList) {
        super(oldList, newList);
    }
    
    // never report a match so every row gets refreshed
    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
