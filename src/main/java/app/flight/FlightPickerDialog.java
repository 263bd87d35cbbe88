/*
 * Lists flights that FlightListLoader parses from the KY_DATA argument and reports the picked one
 * through the activity's EventBus. The loader input is that string, or an empty string if it is
 * absent. A click posts an EventMessage with code 812 that carries the flight's JSON, then closes
 * the dialog.
 */
package app.flight;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.ar.ArListAdapter;
import app.dialog.ViewModelDialog;
import app.support.TripHelper;
import events.EventBus;
import app.event.EventMessage;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

import java.util.ArrayList;

public class FlightPickerDialog extends ViewModelDialog<String,
		ScheduledFlight, ArrayList<ScheduledFlight>, FlightListLoader, ArListAdapter, RecyclerView>
{
	@Override
	public final BaseListAdapter createAdapter(Consumer2 onClickListener)
	{
		return new ArListAdapter(onClickListener, 8);
	}

	@Override
	public final boolean usesActivityScope()
	{
		return false;
	}

	@Override
	public final Class getViewModelClass()
	{
		return FlightListLoader.class;
	}

	@Override
	public final Object getViewModelInput()
	{
		final Bundle intent = getArguments();
		return TripHelper.getStringOrDefault("KY_DATA", "", intent);
	}

	@Override
	public final void accept(Object data)
	{
		final ScheduledFlight item = ((ScheduledFlight) data);
		final String json = item.json;

		// The bus is looked up per activity, so listeners of that activity receive the message; it
		// is posted before dismiss.
		final EventBus eventBus = (EventBus) TripHelper.getViewModelForActivity(EventBus.class, getActivity());
		final EventMessage message = new EventMessage(812);
		message.payload = json;
		eventBus.setValue(message);
		dismiss();
	}
}
