/*
 * Shows one trip row. bind copies a TripItem into the title, dates, subtitle, booking status and
 * photo, and stores the trip id and trip for the click listeners set up in the constructor.
 * createImageHolder supplies the image controller and can be overridden to change the photo's
 * proportions.
 */
package trip.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.image.ImageViewController;
import app.model2.Place2;
import app.parcel.ImageCallback;
import app.trips.VoyageDialogLauncher;
import app.util.AppHelpers;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.widget.ImageLoader;

import app.viewmodel.model.TripItem;

public class TripItemViewHolder extends RecyclerView.ViewHolder
{
	public final ImageViewController photoHolder;
	public final TextView dateView;
	public final TextView statusView;
	public final TextView titleView;
	public final TextView pendingDaysView;
	public final View moreButton;
	/**
	 * Read once from the user session when the holder is created and reused for every bind.
	 */
	public final int currentUserId;
	public int tripId;
	public TripRole trip;
	
	public TripItemViewHolder(VoyageDialogLauncher host, View view)
	{
		super(view);
		currentUserId = UserSessionManager.getShareId(view.getContext());
		titleView = (TextView)view.findViewById(R.id.titleNameTV);
		dateView = (TextView)view.findViewById(R.id.dateTV);
		statusView = (TextView)view.findViewById(R.id.bookStatusTV);
		pendingDaysView = (TextView)view.findViewById(R.id.pendingDaysTV);
		// Called from this constructor, so an override runs before any subclass field is
		// initialized.
		photoHolder = createImageHolder(view);
		photoHolder.setImageCallBack(new ImageCallback(this, 12));
		moreButton = view.findViewById(R.id.moreSettingBtn);
		// Layouts without moreSettingBtn are allowed; every later use of moreButton checks for
		// null, and the button stays hidden until bind.
		if(moreButton != null)
		{
			moreButton.setVisibility(View.GONE);
			moreButton.setOnClickListener(new TripItemClickListener(this, host, 0));
		}
		view.setOnClickListener(new TripItemClickListener(this, host, 1));
	}

	public ImageViewController createImageHolder(View view)
	{
		return new ImageViewController(1, AppUtils.getFloatResource(R.dimen.appPicturePOIViewPercentHeight, view.getContext()), (ImageViewWithCallBack)view.findViewById(R.id.photoIV));
	}

	public final void bind(TripItem tripItem)
	{
        tripId = tripItem.tripId;
        trip = tripItem.trip;
		titleView.setText(tripItem.name);

		Place2 place = tripItem.place;
		// A place with a name is loaded from cache or network into the image view; otherwise the
		// controller's callback is dispatched at once without a load.
		ImageViewController holder = photoHolder;
		if(Place2.hasName(place))
			ImageLoader.loadFromCacheOrNetwork(place.name, place.title, place.subtitle, Priority.NORMAL, holder.imageView);
		else
			holder.dispatchCallBack();
		titleView.setTextColor(tripItem.textColor);
		dateView.setTextColor(tripItem.textColor);
		AppUtils.setTextOrHide(dateView, tripItem.dates);
		AppUtils.setTextOrHide(pendingDaysView, tripItem.subtitle);
		AppHelpers.bindStatusText(statusView, tripItem.bookingStatus);
		// The id must be positive and equal to creatorId: with id 7 and creator 7 the button
		// shows, but with id 0 and creator 0 it stays hidden.
		int currentId = currentUserId;
		// the settings button only shows for trips owned by the current user
		if(moreButton != null)
			moreButton.setVisibility((currentId > 0 && tripItem.creatorId == currentId) ? View.VISIBLE : View.GONE);
	}
}
