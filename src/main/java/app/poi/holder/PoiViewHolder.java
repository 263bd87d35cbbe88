/*
 * Binds a VisitItem into a trip list row: the title, a photo strip when pictures exist, otherwise
 * a header image for day activities, and an edit-mode background. The constructor wires the rating
 * image callback and forwards content clicks with the row position. bind resets all visibility
 * state first, because the holder may be reused. It also queues a UiTask through
 * TaskExecutor.replaceFetch, passing in the previously stored pendingTask.
 */
package app.poi.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.ui.ShowPhotoRunnable;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.data.CallbackAdapter;

import com.globus.avalon.guides.R;

import app.guide.poi.PoiDetailListener;

import photos.PhotoStrip;
import app.dispatch6.MultiDispatchCallback;

import app.image.ImageViewController;

import app.misc.RatingBinder;

import photos.PhotoAdapter;

import app.support.GuidePaths;

import app.task.TaskExecutor;

import app.trip.util.TripUtils;

import app.ui2.ActivityHolder;

import app.util3.StringUtils;

import app.tasks2.ActionClickListener;
import app.tasks2.ClickableViewHolder;
import app.tasks2.UiTask;

import app.dispatch3.AppUtils;

import trip.visit.VisitItem;

import app.widget.ImageLoader;

import java.util.List;

public class PoiViewHolder extends ClickableViewHolder {

	public final TextView titleView;
	public final View contentLayout;
	public final PhotoStrip photoHolder;
	public final RatingBinder ratingHolder;
	/** True while the photo loads. */
	public boolean isLoading;
	/** True when the bound item's pictures are shown in the photo strip. */
	public boolean picturesShown;

	/**
	 * The rating area starts hidden, and clicks on the content layout go to the listener through
	 * ActionClickListener with this holder's position.
	 */
	public PoiViewHolder(@NonNull View itemView, int position, PoiDetailListener listener) {
		super(itemView, position, listener);
		contentLayout = itemView.findViewById(R.id.contentLayoutLL);
		titleView = itemView.findViewById(R.id.poiTitleTV);
		photoHolder = new PhotoStrip (itemView, listener);
		ratingHolder = new RatingBinder(itemView);
		ratingHolder.setVisibility(View.GONE);
		MultiDispatchCallback callback = new MultiDispatchCallback(this, 24);
		((ImageViewController) ratingHolder.imageController).setImageCallBack(callback);
		contentLayout.setOnClickListener(new ActionClickListener(this, position, listener, 2));
	}

	public void bind(VisitItem item, int selectedPosition) {
		loadCount = item.itemId;
		// The new UiTask and the holder's previous pendingTask both go to replaceFetch, and the
		// returned task is stored for the next bind.
		pendingTask = TaskExecutor.replaceFetch(new UiTask(this, item, new CallbackAdapter(this, item, 2)), pendingTask);
		this.visitType = item.tripId3;
		this.id = item.visitId;
		this.sortOrder = item.sortIndex;
		this.dayNumber = item.dayNumber;
		this.dayPeriod = item.dayPeriod;
		this.position = item.position;
		this.durationMinutes = item.ordinal;
		this.latitude = item.latitude;
		this.longitude = item.longitude;
		this.timeText = item.subtitle;
		String title = StringUtils.nonNullOr(item.title, "");
		titleView.setText(title);
		boolean collaborative = item.shared;
		// The rating area, the photo recycler and picturesShown are reset on every bind, so a
		// reused holder shows nothing from its previous item.
		ratingHolder.setVisibility(View.GONE);
		View cover = (View) ratingHolder.starsView;
		ImageViewController controller = (ImageViewController) ratingHolder.imageController;
		((RecyclerView) photoHolder.recycler).setVisibility(View.GONE);
		picturesShown = false;
		List pictures = item.pictureUrls;
		// The photo strip is filled when pictures exist, unless the item is shared and this holder
		// is an ActivityHolder; that case falls to the header-image branch.
		if (!StringUtils.isNullOrEmpty(pictures) && (!collaborative || !(this instanceof ActivityHolder))) {
			picturesShown = true;
			((PhotoAdapter) photoHolder.adapter).submitList(pictures, new ShowPhotoRunnable(photoHolder, item, 4));
		} else {
			// Without pictures, day activities show a header image instead
			if (item.isDayActivity()) {
				Context context = itemView.getContext();
				String typeName = item.travelType;
				// For "ghost_city" the travel note is used as the image URL. If it is not a valid
				// HTTP URL, no image loads and the cover visibility is left unchanged.
				if ("ghost_city".equalsIgnoreCase(typeName)){
					String photoUrl = item.travelNote;
					if (StringUtils.isValidHttpUrl(photoUrl)){
						String imageName = StringUtils.getFileNameFromUrl(photoUrl);
						ImageLoader.loadImageAt(imageName, photoUrl, GuidePaths.getInstance(context).getGraphicsDir(), controller.imageView);
						// The cover is shown only for shared items.
						cover.setVisibility(collaborative ? View.VISIBLE : View.GONE);
					}
				} else {
					// Other travel types take their header image name from the type, and the
					// download URL from that name.
					String imageName = GuidePaths.getInstance(context).getHeaderImageName(typeName);
					String imageUrl = TripUtils.getGraphicsUrl(imageName);
					ImageLoader.loadImageAt(imageName, imageUrl, GuidePaths.getInstance(context).getGraphicsDir(), controller.imageView);
					cover.setVisibility(collaborative ? View.VISIBLE : View.GONE);
				}

			}
		}
		// The edit-mode background follows the shared flag on every bind, whichever image branch
		// ran.
		AppUtils.setEditModeBackground(contentLayout, collaborative);
	}
}
