/*
 * Shows one suggested trip: bind receives a list item, casts it to TripInfo, and bindTrip fills
 * the photo, title, duration, theme and description views. Each field is set or cleared on every
 * bind, so a recycled holder keeps nothing from its previous trip.
 */
package fenvoLio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.config.ImageUrls;
import app.guides2.TypedHolder;
import app.image.ImageViewController;
import app.support.GuidePaths;
import app.suggested.FenvoLioCallback;
import app.util3.AppUtils;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;

import trip2.TripInfo;

import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public final class TripItemViewHolder extends BaseViewHolder<TripInfo> {
    public TripInfo trip;
    public final TextView title;
    public final TextView duration;
    public final TextView theme;
    public final TextView description;
    public final ImageViewController photo;
    public TripItemViewHolder(View itemView, FenvoLioCallback callback) {
        super(itemView, callback);
        title = itemView.findViewById(R.id.titleNameTV);
        duration = itemView.findViewById(R.id.durationTV);
        theme = itemView.findViewById(R.id.themeTV);
        description = itemView.findViewById(R.id.descriptionTV);
        photo = new ImageViewController(1f, AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, itemView.getContext()) , itemView.findViewById(R.id.photoIV));
        photo.setImageCallBack(new TypedHolder(this, 4));
    }

    @Override
    public final void bind(DiffItem item) {
        // The list must hand this holder only TripInfo items, or the cast throws
        // ClassCastException.
        bindTrip((TripInfo) item);
    }
    public final void bindTrip(TripInfo trip){
        this.trip = trip;
        // Both fields point at the same trip: item is the base holder's reference, trip the typed
        // one.
        this.item = trip;
        Context context = itemView.getContext();
        // photo
        String name = trip.picture;
        // Only a positive pictureId gives a remote URL; otherwise null is passed and only the
        // picture name is used.
        String url = trip.pictureId > 0? ImageUrls.originalImageUrl(trip.pictureId, name) : null;
        ImageLoader.loadImageAt(name, url, GuidePaths.getInstance(context).getPicturesDir(), photo.imageView);

        title.setText(AppUtils.nonNullOr(trip.title, ""));
        // A duration of zero or less clears the text; for example 0 gives an empty label rather
        // than a formatted zero.
        if (trip.durationMillis>0) duration.setText(context.getString(R.string.Duration_tow_points__STRING, AppUtils.formatDurationMillis(trip.durationMillis, context)));
        else duration.setText("");
        String theme = trip.theme;
        // Blank themes hide the view and others make it visible again, since a reused holder may
        // have hidden it earlier.
        if (AppUtils.isBlank(theme)) this.theme.setVisibility(View.GONE);
        else {
            this.theme.setVisibility(View.VISIBLE);
            this.theme.setText(context.getString(R.string.Topic_tow_points__STRING, theme));
        }
        AppUtils.setTextOrHide(description, trip.description);
    }
}
