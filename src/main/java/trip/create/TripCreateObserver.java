/*
 * Watches the background work for a trip save. Once that work is finished and the fragment is
 * still usable, it posts the create or edit event with the trip id to the activity's event bus,
 * then closes the screen and ends the validate button's loading state.
 */
package trip.create;

import androidx.lifecycle.Observer;

import com.velbevik.view.travel.segment.TripCreateFragment;

import app.dispatch6.MultiDispatchCallback;
import app.location4.VoyageSyncHelper;
import app.support.TripHelper;
import androidx.work.WorkInfo;
import events.EventBus;
import app.event.EventMessage;
import viewmodel.LiveDataHolder;

public final class TripCreateObserver implements Observer<WorkInfo>
{
	public final MultiDispatchCallback host;
	public final int tripId;
	
	public TripCreateObserver(MultiDispatchCallback parent, int tripId)
	{
		this.host = parent;
		this.tripId = tripId;
	}
	
	@Override
	public final void onChanged(WorkInfo data)
	{
		TripCreateFragment fragment = (TripCreateFragment)host.target;
		if (!TripHelper.isFragmentUnavailable(fragment) && VoyageSyncHelper.isWorkFinished(data))
		{
			// The fragment's isCreate flag picks which event code is posted; both branches carry
			// tripId as the message value.
			if (fragment.isCreate)
			{
				LiveDataHolder eventBus = (EventBus)TripHelper.getViewModelForActivity(EventBus.class, fragment.getActivity());
				// event code posted after a trip was created
				EventMessage message = new EventMessage(823);
				message.value = tripId;
				eventBus.setValue(message);
			}
			else
			{
				LiveDataHolder eventBus = (EventBus)TripHelper.getViewModelForActivity(EventBus.class, fragment.getActivity());
				// event code posted after an existing trip was edited
				EventMessage message = new EventMessage(825);
				message.value = tripId;
				eventBus.setValue(message);
			}
			
			fragment.dismissOrGoBack();
			fragment.validateButton.hideLoading();
		}
	}
}
