/*
 * Handles clicks on a trip row: action 0 shows the trip dialog for the holder's trip id, while any
 * other action first guards against a double tap, then downloads or shares the trip via the
 * adapter's host activity.
 */
package trip.list;

import android.view.View;

import app.support.TripHelper;
import app.trips.VoyageDialogLauncher;
import app.util3.AppUtils;

public final class TripItemClickListener implements View.OnClickListener
{
	public final TripItemViewHolder holder;
	public final VoyageDialogLauncher adapter;
	public final int action;
	
	public TripItemClickListener(TripItemViewHolder holder, VoyageDialogLauncher adapter, int action)
	{
		this.action = action;
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		switch (action)
		{
			case 0:
				adapter.showVoyageDialog(holder.tripId);
				break;
			default:
				AppUtils.blockDoubleClick(view);
				TripHelper.downloadOrShareTrip(holder.tripId, adapter.host.getActivity(), holder.trip);
		}
	}
}
