/*
 * Feeds a MyItineraryFragment from two LiveData sources. Kind 0 stores a Trip as presenter, null
 * included, and for a non-null trip submits its start and end dates to the activity's
 * ScheduleViewModel. Any other kind keeps a ScheduleRequest only when isBounded() holds. Both
 * branches ignore values once the fragment is unavailable.
 */
package itinerary2;

import androidx.lifecycle.Observer;

import app.support.TripHelper;
import app.poi2.Trip;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;

import com.velbevik.view.itinerary.MyItineraryFragment;

public final class MyItineraryFragmentObserver implements Observer {
    public final int kind;
    public final MyItineraryFragment fragment;

    public MyItineraryFragmentObserver(MyItineraryFragment myItineraryFragment, int kind) {
        this.kind = kind;
        this.fragment = myItineraryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        MyItineraryFragment myItineraryFragment = this.fragment;
        switch (kind) {
            case 0:
                Trip trip = (Trip) obj;
                if (!TripHelper.isFragmentUnavailable(myItineraryFragment)) {
                    myItineraryFragment.presenter = trip;
                    if (trip != null) {
                        ((ScheduleViewModel) TripHelper.getViewModelForActivity(ScheduleViewModel.class, myItineraryFragment.getActivity())).submitDates(trip.startDate, trip.endDate, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                ScheduleRequest scheduleRequest = (ScheduleRequest) obj;
                myItineraryFragment.getClass();
                if (!TripHelper.isFragmentUnavailable(myItineraryFragment)) {
                    // An unbounded request leaves the previous scheduleRequest in place rather
                    // than clearing it.
                    if (scheduleRequest.isBounded()) {
                        myItineraryFragment.scheduleRequest = scheduleRequest;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
