/*
 * Binds a journal entry backed by a remote media file and loads its preview from the entry's
 * presigned URL. bind records the file name and two share ids, resets the image view's tag and
 * callback, and then passes the URL, file name and a selection flag to RatingBinder. Clicks go
 * through JournalActionClickListener with codes 0, 1 and 2 for card, delete and share. clearImage
 * puts the view back into its loading state.
 */
package app.journal.ui;

import android.view.View;

import app.image.ImageViewController;
import app.misc.RatingBinder;

import app.dispatch4.MultiTypeHandler;

import app.guides2.TypedHolder;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

import journal2.JournalEntry;
import journal3.JournalDialogs;

public class JournalMediaViewHolder extends JournalShareViewHolder {
    public final RatingBinder imageHolder;
    public final View deleteButton;
    public final int placeholderColor;

    public String imageFileName;
    public int journalShareId;
    public int shareId2;

    /**
     * Both helpers are built from this holder with fixed type codes. imageLoadCallback is
     * installed on the image controller in the constructor and again on every bind.
     */
    public final TypedHolder onRetry = new TypedHolder(this, 14);
    public final MultiTypeHandler imageLoadCallback = new MultiTypeHandler(this, 10);

    @Override
    public void bind(JournalEntry item) {
        super.bind(item);

        final String imageFileName = item.imageFileName;
        journalShareId = item.journalIdShare;
        shareId2 = item.idShare;
        this.imageFileName = imageFileName;

        final ImageViewController imageController = (ImageViewController) imageHolder.imageController;

        // The tag is cleared and the callback reinstalled on each bind because RecyclerView reuses
        // this view for other entries.
        imageController.imageView.setTag(null);
        imageController.setImageCallBack(imageLoadCallback);

        final boolean isChecked = item.isChecked && !canBeShared();
        imageHolder.bindPhoto(item.presignedUrl, imageFileName, isChecked);

        int visibility = (item.isChecked && canBeShared()) ? View.VISIBLE : View.GONE;
        deleteButton.setVisibility(visibility);
    }

    @Override
    public boolean showsShare() {
        // Videos have no share button.
        return !(this instanceof JournalVideoViewHolder);
    }

    public void clearImage() {
        final RatingBinder imageHolder = this.imageHolder;
        final ImageViewController imageController = (ImageViewController) imageHolder.imageController;

        imageController.clearImage();
        imageHolder.setProgress(View.VISIBLE);
        // The background falls back to the dark grey placeholder color, which the constructor
        // reads once.
        imageController.imageView.setBackgroundColor(placeholderColor);
    }

    public JournalMediaViewHolder(View itemView, JournalDialogs callbacks) {
        super(itemView);
        placeholderColor = ColorUtils.getColor(itemView.getContext(), R.color.darkGreyColor);

        itemView.setOnClickListener(new JournalActionClickListener(this, callbacks, 0));

        imageHolder = new RatingBinder(itemView);
        final ImageViewController imageController = (ImageViewController) imageHolder.imageController;
        imageController.setImageCallBack(imageLoadCallback);

        deleteButton = itemView.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new JournalActionClickListener(this, callbacks, 1));
        shareButton.setOnClickListener(new JournalActionClickListener(this, callbacks, 2));
    }
}
