/*
 * Loads a point of interest by id off the main thread and then logs an analytics event for it.
 * Mode 0 logs a view-item event, and any other mode logs a create-item event tagged favorite. The
 * context and mode given to the constructor are used in both steps.
 */
package app.feedback;

import android.content.Context;

import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.poi2.PointOfInterest2;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;

public final class ItemEventTask extends BackgroundTask
{
	public final int mode;
	public final int itemId;
	public final Context context;

	public ItemEventTask(int itemId, Context context, int mode)
	{
		this.mode = mode;
		this.itemId = itemId;
		this.context = context;
	}

	@Override
	public final Object doInBackground()
	{
		// Both branches run the same lookup; mode only changes what is logged afterwards.
		switch (mode)
		{
			case 0:
				final var tripDatabase = TripDatabase.getInstance(context);
				return PointOfInterest2.loadPoiBasic(itemId, tripDatabase);
			default:
				final var tripDatabase2 = TripDatabase.getInstance(context);
				return PointOfInterest2.loadPoiBasic(itemId, tripDatabase2);
		}
	}

	@Override
	public final void onPostExecute(Object result)
	{
		switch (mode)
		{
			case 0:
				var item = (PointOfInterest2) result;
				// A null result or a tripId below 1 logs nothing; item_id carries the item's
				// tripId, not the constructor's itemId.
				if ((item != null) && (item.tripId >= 1))
				{
					var analyticsParams = new AnalyticsParams();
					analyticsParams.putIdParam(item.tripId, "item_id");
					analyticsParams.putParam("item_category", item.analyticsCategory);
					analyticsParams.putParam("item_name", item.name);
					AnalyticsLogger.logViewItemEvent(context, analyticsParams.bundle);
				}
				break;
			default:
				var item2 = (PointOfInterest2) result;
				if ((item2 != null) && (item2.tripId >= 1))
				{
					var analyticsParams = new AnalyticsParams();
					analyticsParams.putParam("content_type", "favorite");
					analyticsParams.putIdParam(item2.tripId, "item_id");
					analyticsParams.putParam("item_name", item2.name);
					AnalyticsLogger.logCreateItem(context, analyticsParams.bundle);
				}
				break;
		}
	}
}
