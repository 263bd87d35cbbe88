package androidx.appcompat.widget;

import app.chat.ChatFragment;
import app.connectivity.ThreadFragment;
import app.dialog.RecyclerDialog;
import app.support.TripHelper;

/**
 * Deferred step of a list screen; kind picks the owner: 2 runs when a RecyclerDialog's list is
 * committed and tells the dialog when it came out empty, 5 (ThreadFragment) and 10 (ChatFragment)
 * run a few seconds after the network is back and rebuild the conversation in its current mode.
 */
public final class ListUpdateRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public ListUpdateRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                RecyclerDialog dialog = (RecyclerDialog) owner;
                if (!TripHelper.isFragmentUnavailable(dialog) && dialog.adapter != null && dialog.adapter.getItemCount() == 0) {
                    dialog.onDataEmpty();
                }
                break;
            }
            case 5: {
                ThreadFragment fragment = (ThreadFragment) owner;
                if (!TripHelper.isFragmentUnavailable(fragment) && fragment.viewModel != null) {
                    fragment.viewModel.buildMessageList(false, fragment.editing, true);
                }
                break;
            }
            case 10: {
                ChatFragment fragment = (ChatFragment) owner;
                if (!TripHelper.isFragmentUnavailable(fragment) && fragment.viewModel != null) {
                    fragment.viewModel.buildMessageList(false, fragment.isEditing, true);
                }
                break;
            }
            default:
                break;
        }
    }
}
