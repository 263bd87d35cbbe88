/*
 * A Runnable tied to one ContactsListDialog, whose mode picks its action. Mode 0 scrolls the list
 * to the top, but only when the dialog's loaded flag is set. Any other mode records whether the
 * first visible row is 0 and then rebuilds the view model's items. Both modes do nothing while the
 * fragment is unavailable.
 */
package app.contacts;

import androidx.recyclerview.widget.RecyclerView;

import app.support.TripHelper;

public final class ContactsScrollTask implements Runnable {

    public ContactsScrollTask(ContactsListDialog contactsListDialog, int i) {
        this.mode = i;
        this.owner = contactsListDialog;
    }
    public final ContactsListDialog owner;
    public final int mode;

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                ContactsListDialog contactsListDialog = owner;
                // Dereferences the owner so a null owner fails here with NullPointerException.
                contactsListDialog.getClass();
                if (!TripHelper.isFragmentUnavailable(contactsListDialog)) {
                    if (contactsListDialog.observers != null) {
                        // Captured before rebuildItems, so the later mode-0 run knows whether the
                        // list was at the top.
                        contactsListDialog.loaded = contactsListDialog.recyclerView.getFirstVisiblePosition() == 0;
                        contactsListDialog.observers.rebuildItems();
                        return;
                    }
                    return;
                }
                return;
            case 0:
                ContactsListDialog dialog = owner;
                dialog.getClass();
                if (!TripHelper.isFragmentUnavailable(dialog)) {
                    RecyclerView recyclerView = dialog.recyclerView;
                    if (recyclerView != null && dialog.loaded) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                return;
        }
    }
}
