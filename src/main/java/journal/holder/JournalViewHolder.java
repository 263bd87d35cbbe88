/*
 * Shows one journal in a list: its title, counts of places, notes and pictures, an optional date
 * range, a delete button and an optional picture. The constructor finds the views and wires the
 * delete click and the image callback once. bind then fills the views from a JournalItem each time
 * the holder is reused, resetting every view it may have changed for an earlier row.
 */
package journal.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.actions.ClickDispatcher;
import util.AppUtils;
import ui.viewholder.BaseViewHolder;
import app.image.ImageViewController;
import app.parcel.ImageCallback;
import journal.JournalItem;
import ui.listadapter.DiffItem;
import app.journal.listeners.JournalSyncCallback;
import app.model2.Place2;
import app.support.GuidePaths;
import app.widget.ImageLoader;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class JournalViewHolder extends BaseViewHolder {
    public final TextView titleView;
    public final TextView placeCountView;
    public final TextView noteCountView;
    public final TextView pictureCountView;
    public final TextView dateView;
    public final View deleteButton;
    public final ImageViewController photoHolder;

    public JournalViewHolder(View view, JournalSyncCallback listener) {
        super(view, listener);
        deleteButton = view.findViewById(R.id.deleteBtn);
        // Delete clicks go through ClickDispatcher, built from this holder and the
        // JournalSyncCallback.
        deleteButton.setOnClickListener(new ClickDispatcher(this,
                listener, 18));

        titleView = view.findViewById(R.id.titleTripJournalTV);

        photoHolder = new ImageViewController(
                1.0f,
                AppUtils.getFloatResource(R.dimen.appLargePicturePercentHeight, view.getContext()),
                (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
        photoHolder.setImageCallBack(new ImageCallback(this, 30));

        placeCountView = view.findViewById(R.id.numberOfPlaceTV);

        noteCountView = view.findViewById(R.id.numberOfNoteTV);

        pictureCountView = view.findViewById(R.id.numberOfPictureTV);

        dateView = view.findViewById(R.id.tripDateTV);
    }

    @Override
    public final void bind(DiffItem listItem) {
        JournalItem item = (JournalItem) listItem;
        bindTrip(item);
    }

    public final void bindTrip(JournalItem item) {
        // The item is stored in the inherited item field before the views are filled.
        this.item = item;

        titleView.setText(item.name);
        placeCountView.setText(item.checkInCount);
        noteCountView.setText(item.noteCount);
        pictureCountView.setText(item.pictureCount);

        String date = item.dateRange;

        if (AppUtils.isBlank(date)) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(date);
        }
        // Visibility is set in both branches because holders are reused, and state from a previous
        // row would otherwise remain.
        // A journal that belongs to a trip (voyage) is removed with the trip, not from here.
        if (!item.hasVoyage) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        Place2 picture = item.picture;
        // With a picture, the controller is shown and the image is loaded by name and title from
        // the journal picture directory at normal priority. Nothing loads if the image view is
        // null.
        if (picture != null) {
            String pictureName = picture.name;
            String pictureTitle = picture.title;
            ImageViewController holder = photoHolder;
            holder.setVisibility(View.VISIBLE);
            ImageViewWithCallBack imageView = holder.imageView;
            if (imageView != null) {
                Context context = imageView.getContext();
                String path = (String) GuidePaths.getInstance(context).journalPicDir;
                ImageLoader.loadFromCacheOrNetwork(pictureName, pictureTitle, path,
                        Priority.NORMAL, imageView);
            }
        } else {
            // Without a picture, the background, image and background resource left by an earlier
            // row are cleared before hiding, so a reused holder shows no stale photo.
            ImageViewController holder = photoHolder;
            holder.imageView.setBackgroundDrawable(null);
            holder.clearImage();
            holder.setBackgroundRes(0);
            holder.setVisibility(View.GONE);
        }
    }

}
