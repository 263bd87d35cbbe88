/*
 * Binds a journal entry that shows a photo. After the shared card binding, it stores the file name
 * and note for its click listeners, builds the picture URL from the owner's user id, and shows or
 * hides the delete button by the checked and shareable state. The constructor attaches
 * ActionClickListener instances to the card, delete button and share button with codes 0, 1 and 2.
 */
package app.journal.ui;

import android.view.View;
import android.widget.TextView;

import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.misc.RatingBinder;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import journal2.JournalEntry;
import journal3.JournalDialogs;

public final class JournalImageViewHolder extends JournalShareViewHolder {
    public final RatingBinder imageHolder;
    public final View deleteButton;
    public final TextView noteText;

    public final int ownerId;
    public String imageFileName;
    public String text;

    @Override
    public final void bind(final JournalEntry item) {
        super.bind(item);

        String url;
        final String filename = item.imageFileName;
        imageFileName = filename;
        text = item.text;
        final String baseUrl = ApiEndpoints.BASE_URL;
        final int ownerId = this.ownerId;

        // An owner id below 1 sends a null URL to bindPhoto. With owner 42 and file a.jpg, the
        // path ends in /user_pictures/42/journal/a.jpg.
        if (ownerId < 1) {
            url = null;
        } else {
            url = String.format(ImageUrls.US_LOCALE, "https://%s/user_pictures/%d/journal/%s", "cdn.guidebook.example", ownerId, filename);
        }

        boolean isChecked = item.isChecked && !canBeShared();
        imageHolder.bindPhoto(url, filename, isChecked);

        AppUtils.setTextOrHide(noteText, item.text);

        int visibility = (item.isChecked && canBeShared()) ? View.VISIBLE : View.GONE;
        deleteButton.setVisibility(visibility);
    }

    @Override
    public final boolean showsShare() {
        return true;
    }

    public JournalImageViewHolder(View itemView, JournalDialogs callbacks) {
        super(itemView);
        ownerId = callbacks.fragment.userId;

        itemView.setOnClickListener(new ActionClickListener(this, callbacks, 0));
        imageHolder = new RatingBinder(itemView);
        noteText = itemView.findViewById(R.id.noteTV);
        deleteButton = itemView.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new ActionClickListener(this, callbacks, 1));
        shareButton.setOnClickListener(new ActionClickListener(this, callbacks, 2));
    }
}
