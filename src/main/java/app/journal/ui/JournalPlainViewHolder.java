/*
 * Item journal card whose override replaces the default card click with a ClickDispatcher using
 * code 13. The delete button keeps the parent's wiring.
 */
package app.journal.ui;

import android.view.View;

import journal3.JournalDialogs;

import priritia.ClickDispatcher;

public final class JournalPlainViewHolder extends JournalItemViewHolder {

    @Override
    public final void setItemClickListener(View itemView, JournalDialogs callbacks) {
        itemView.setOnClickListener(new ClickDispatcher(this, callbacks, 13));
    }

    public JournalPlainViewHolder(View itemView, JournalDialogs callbacks) {
        super(itemView, callbacks);
    }
}
