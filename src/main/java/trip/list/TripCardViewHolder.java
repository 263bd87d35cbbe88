/*
 * Holds the views of one trip card and wires its clicks: the settings button opens the trip
 * dialog, and a tap on the card downloads or shares the trip, both through TripCardClickListener.
 */
package trip.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.component.IconImageView;

import app.database.MultiHandler;
import app.image.ImageViewController;
import app.trips.VoyageDialogLauncher;
import app.util3.AppUtils;

public final class TripCardViewHolder extends RecyclerView.ViewHolder
{
	public final ImageViewController photoHolder;
	public final TextView dateView;
	public final TextView statusView;
	public final TextView titleView;
	/**
	 * tripId and trip are read by the listeners at click time, so they must hold the card's
	 * current trip before it can be clicked.
	 */
	public int tripId;
	public TripRole trip;
	
	public TripCardViewHolder(VoyageDialogLauncher host, View view)
	{
		super(view);
		titleView = (TextView)view.findViewById(R.id.titleNameTV);
		dateView = (TextView)view.findViewById(R.id.dateTV);
		statusView = (TextView)view.findViewById(R.id.bookStatusTV);
		// The image's width and height come as percentages from dimension resources.
		photoHolder = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()), AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), (IconImageView)view.findViewById(R.id.travelImg));
		((IconImageView)photoHolder.imageView).setNoImageIcon("~");
		photoHolder.setImageCallBack(new MultiHandler(this, 11));
		view.findViewById(R.id.moreSettingBtn).setOnClickListener(new TripCardClickListener(this, host, 0));
		view.setOnClickListener(new TripCardClickListener(this, host, 1));
	}
}
