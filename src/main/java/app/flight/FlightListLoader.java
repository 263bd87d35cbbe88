/*
 * Turns a JSON string into a list of ScheduledFlight entries on a background task, one per element
 * of the scheduledFlights array, each with a readable from-to label and the element's raw JSON
 * kept for later use.
 */
package app.flight;

import android.app.Application;
import android.content.Context;

import com.globus.avalon.guides.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.task2.ContextTaskViewModel;
import app.util3.AppUtils;

public class FlightListLoader extends ContextTaskViewModel
{
	public FlightListLoader(Application application)
	{
		super(application);
	}

	@Override
	public final boolean shouldAutoRefresh()
	{
		return true;
	}

	@Override
	public final Object computeInBackground(Context context, Object input)
	{
		final String data = (String) input;
		final ArrayList<ScheduledFlight> response = new ArrayList<>();
		final JSONObject jsonObject = AppUtils.parseJsonObject(data);
		final JSONArray array = jsonObject.optJSONArray("scheduledFlights");

		// Stops early once the task is no longer running and returns the flights built so far; a
		// missing array yields an empty list.
		for (int i = 0; array != null && i < array.length() && isRunning(); i++)
		{
			final JSONObject item = array.optJSONObject(i);
			// The array position becomes the item's id, so ids run 0, 1, 2 in input order.
			final ScheduledFlight scheduledFlight = new ScheduledFlight(i);
			final JSONObject arrivalJsonObject = item.optJSONObject("arrivalAirport");
			final JSONObject departureJsonObject = item.optJSONObject("departureAirport");
			// Label stays null unless both airports are present; e.g. Paris and Rome give "Paris",
			// the localized To text and "Rome" joined by single spaces.
			if (departureJsonObject != null && arrivalJsonObject != null)
			{
				final String destinationCity = departureJsonObject.optString("city") + " " +
						context.getString(R.string.To) + " " +
						arrivalJsonObject.optString("city");
				scheduledFlight.label = destinationCity;
			}
			scheduledFlight.json = item.toString();
			response.add(scheduledFlight);
		}

		return response;
	}
}
