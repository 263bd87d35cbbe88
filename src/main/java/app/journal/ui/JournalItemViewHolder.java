/*
 * Binds a journal entry that shows a subject icon, a place name and a note. The constructor calls
 * the overridable setItemClickListener before its own view fields are assigned, so an override
 * must not read those fields. The default override attaches the note edit action (code 1) to the
 * card, and the delete button gets the import action (code 0). bind stores createdAt for the
 * listener to read later.
 */
package app.journal.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

import java.time.OffsetDateTime;

import app.util3.AppUtils;
import app.util3.FontCache;

import journal2.JournalEntry;
import journal3.JournalDialogs;

public class JournalItemViewHolder extends JournalViewHolder {
    public final IconTextView subjectIcon;
    public final View deleteButton;
    public final ViewGroup headerLayout;
    public final TextView titleText;

    public final TextView noteText;

    public OffsetDateTime createdAt;

    public void setItemClickListener(View itemView, JournalDialogs callbacks) {
        itemView.setOnClickListener(new JournalItemClickListener(this, callbacks, 1));
    }

    @Override
    public final void bind(JournalEntry item) {
        super.bind(item);
        this.createdAt = item.createdAt;

        final IconTextView subjectIcon = this.subjectIcon;
        subjectIcon.setText(item.subject);

        final String poiName = item.poiName;

        AppUtils.setTextOrHide(titleText, poiName);

        // A blank place name hides the whole header layout, not only the title text.
        int visibility = AppUtils.isBlank(poiName) ? View.GONE : View.VISIBLE;
        headerLayout.setVisibility(visibility);

        AppUtils.setTextOrHide(noteText, item.text);

        // The delete button is visible only for checked entries that canBeShared accepts.
        if (item.isChecked && canBeShared()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public JournalItemViewHolder(View itemView, JournalDialogs callbacks) {
        super(itemView);
        setItemClickListener(itemView, callbacks);

        subjectIcon = itemView.findViewById(R.id.iconSubjectIV);
        final Typeface font = FontCache.getSubjectsFont(itemView.getContext().getApplicationContext());
        subjectIcon.setTypeface(font);

        deleteButton = itemView.findViewById(R.id.deleteBtn);
        headerLayout = itemView.findViewById(R.id.headerLL);
        titleText = itemView.findViewById(R.id.titleTV);

        noteText = itemView.findViewById(R.id.noteTV);

        deleteButton.setOnClickListener(new JournalItemClickListener(this, callbacks, 0));
    }
}
