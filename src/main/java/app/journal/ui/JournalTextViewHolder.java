/*
 * Binds a journal entry that combines a picture with an optional place header. The picture comes
 * from the trip image store when the entry names one, and otherwise from the owner's journal
 * pictures; either way RatingBinder receives the entry's own file name and a selection flag.
 * Through JournalHeaderClickListener, the card opens the note edit dialog (code 0) and the delete
 * button starts an import (code 1), using createdAt and the ids that bind stores.
 */
package app.journal.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

import java.time.OffsetDateTime;

import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.misc.RatingBinder;
import app.util3.AppUtils;
import app.util3.FontCache;

import journal2.JournalEntry;
import journal3.JournalDialogs;

public final class JournalTextViewHolder extends JournalViewHolder {
    public OffsetDateTime createdAt;

    public final RatingBinder imageHolder;
    public final IconTextView subjectIcon;
    public final TextView titleText;
    public final View deleteButton;
    public final ViewGroup headerLayout;

    public final int ownerId;

    @Override
    public final void bind(JournalEntry item) {
        super.bind(item);
        this.createdAt = item.createdAt;
        final String imageFileName = item.imageFileName;

        imageHolder.setProgress(View.GONE);

        final String tripFileName = item.imagePoiFileName;

        String imageUrl;
        // The trip image is used only when its file name is non-blank and its trip id is positive.
        // With trip id 0, the entry falls back to the journal picture URL.
        if (!AppUtils.isBlank(tripFileName) && item.imageTripId > 0) {
            imageUrl = ImageUrls.originalImageUrl(item.imageTripId, tripFileName);
            boolean isChecked = item.isChecked && !canBeShared();
            imageHolder.bindPhoto(imageUrl, imageFileName, isChecked);
        } else {
            String baseUrl = ApiEndpoints.BASE_URL;
            final int ownerId = this.ownerId;
            String url;

            // As on the image card, an owner id below 1 produces a null URL.
            if (ownerId < 1) {
                url = null;
            } else {
                url = String.format(ImageUrls.US_LOCALE, "https://%s/user_pictures/%d/journal/%s", "cdn.guidebook.example", ownerId, imageFileName);
            }

            boolean isChecked = item.isChecked && !canBeShared();
            imageHolder.bindPhoto(url, imageFileName, isChecked);
        }

        final String poiName = item.poiName;

        // A blank place name clears and hides the title and header, and the subject icon keeps its
        // previous text. A named place sets the title and icon and shows both.
        if (AppUtils.isBlank(poiName)) {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
            headerLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(poiName);
            titleText.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            subjectIcon.setText(item.subject);
        }

        int visibility = (item.isChecked && canBeShared()) ? View.VISIBLE : View.GONE;
        deleteButton.setVisibility(visibility);
    }

    public JournalTextViewHolder(View itemView, JournalDialogs callbacks) {
        super(itemView);
        ownerId = callbacks.fragment.userId;

        itemView.setOnClickListener(new JournalHeaderClickListener(this, callbacks, 0));

        imageHolder = new RatingBinder(itemView);

        subjectIcon = itemView.findViewById(R.id.iconSubjectIV);
        final Typeface font = FontCache.getSubjectsFont(itemView.getContext().getApplicationContext());
        subjectIcon.setTypeface(font);

        headerLayout = itemView.findViewById(R.id.headerLL);
        titleText = itemView.findViewById(R.id.titleTV);
        deleteButton = itemView.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new JournalHeaderClickListener(this, callbacks, 1));
    }
}
