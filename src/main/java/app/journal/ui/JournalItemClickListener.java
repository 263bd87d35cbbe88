/*
 * Handles clicks on item journal cards, with the codes swapped compared with the header listener:
 * action 0 starts an import of the holder's entry, and any other value opens the note edit dialog
 * for the holder's view type and creation time.
 */
package app.journal.ui;

import android.view.View;

import journal3.JournalDialogs;

import journal6.NoteEditDialog;

public final class JournalItemClickListener implements View.OnClickListener {
    public final JournalDialogs callbacks;
    public final JournalItemViewHolder holder;
    public final int action;

    public JournalItemClickListener(JournalItemViewHolder holder, JournalDialogs callbacks, int action) {
        this.action = action;
        this.holder = holder;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                callbacks.startImport(holder.localId);
            }
            default -> {
                NoteEditDialog.showNoteDialog(holder.viewType, holder.createdAt, callbacks.fragment.getChildFragmentManager());
            }
        }
    }
}
