/*
 * Shows a date separator row in the journal list. bind casts the list item to JournalEntry, which
 * throws for any other type, keeps it in the base holder's item field and displays its formatted
 * date.
 */
package app.journal.ui;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import journal2.JournalEntry;

import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public final class SeparatorViewHolder extends BaseViewHolder {
    public final TextView separatorText;

    @Override
    public final void bind(DiffItem item) {
        JournalEntry journalItem = (JournalEntry) item;
        this.item = journalItem;
        separatorText.setText(journalItem.formattedDate);
    }

    public SeparatorViewHolder(View itemView) {
        super(itemView);
        separatorText = itemView.findViewById(R.id.separatorLL);
    }
}
