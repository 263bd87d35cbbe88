/*
 * Base for journal cards that can carry a share button. Subclasses report through showsShare
 * whether the button is used; the constructor hides it when it is not, and bind hides it for
 * checked entries and shows it otherwise.
 */
package app.journal.ui;

import android.view.View;

import com.globus.avalon.guides.R;

import journal2.JournalEntry;

public abstract class JournalShareViewHolder extends JournalViewHolder {
    public final View shareButton;

    @Override
    public void bind(JournalEntry item) {
        super.bind(item);

        if (showsShare() && shareButton != null) {
            shareButton.setVisibility(item.isChecked ? View.GONE : View.VISIBLE);
        }
    }

    public abstract boolean showsShare();

    public JournalShareViewHolder(View itemView) {
        super(itemView);

        shareButton = itemView.findViewById(R.id.shareBtn);

        if (!showsShare() && shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
    }
}
