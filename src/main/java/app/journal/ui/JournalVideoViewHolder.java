/*
 * Media card for video entries. It adds the video file name and a play icon, and after the
 * parent's constructor runs it replaces the card click with a ClickDispatcher using code 14.
 * Because it is a JournalVideoViewHolder, the inherited showsShare returns false, so the share
 * button stays hidden.
 */
package app.journal.ui;

import android.view.View;

import app.image.ImageViewController;
import app.misc.RatingBinder;

import com.globus.avalon.guides.R;

import journal2.JournalEntry;
import journal3.JournalDialogs;

import priritia.ClickDispatcher;

public final class JournalVideoViewHolder extends JournalMediaViewHolder {
    public final View videoPlayIcon;
    public String videoFileName;

    @Override
    public final void bind(JournalEntry item) {
        super.bind(item);
        videoFileName = item.videoFileName;
        // The play icon is disabled only for checked entries that cannot be shared.
        boolean isEnabled = !(item.isChecked) || (item.isChecked && canBeShared());
        videoPlayIcon.setEnabled(isEnabled);
    }

    @Override
    public final void clearImage() {
        final RatingBinder imageHolder = this.imageHolder;
        ((ImageViewController) imageHolder.imageController).clearImage();
        imageHolder.setProgress(View.VISIBLE);
        ((ImageViewController) imageHolder.imageController).imageView.setBackgroundColor(-1);
    }

    public JournalVideoViewHolder(View itemView, JournalDialogs callbacks) {
        super(itemView, callbacks);
        videoPlayIcon = itemView.findViewById(R.id.videoIconPlayTV);
        itemView.setOnClickListener(new ClickDispatcher(this, callbacks, 14));
    }
}
