/*
 * Handles clicks on text journal cards. Action 0 opens the note edit dialog for the holder's view
 * type and creation time, shown in the fragment's child fragment manager, and any other value
 * starts an import of the holder's entry.
 */
package app.journal.ui;

import android.view.View;

import journal3.JournalDialogs;

import journal6.NoteEditDialog;

public final class JournalHeaderClickListener implements View.OnClickListener {
    public final JournalDialogs callbacks;
    public final int action;
    public final JournalTextViewHolder holder;

    public JournalHeaderClickListener(JournalTextViewHolder holder, JournalDialogs callbacks, int action) {
        this.action = action;
        this.holder = holder;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                NoteEditDialog.showNoteDialog(holder.viewType, holder.createdAt, callbacks.fragment.getChildFragmentManager());
            }
            default -> {
                callbacks.startImport(holder.localId);
            }
        }
    }
}
