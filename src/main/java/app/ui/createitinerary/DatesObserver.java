/*
 * Observer for ItinerarySettingFragment, with kind choosing what it receives. Kind 0 receives a
 * Trip: it stores the Trip in the fragment, shows its name, and pushes its start and end dates
 * into the activity's ScheduleViewModel. The other kind receives ScheduleRequests and keeps each
 * bounded one in syncTask, which DatesClickListener and DialogTask later read.
 */
package app.ui.createitinerary;

import androidx.lifecycle.Observer;

import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.util3.AppUtils;

import app.poi2.Trip;

public final class DatesObserver implements Observer {
    public final int kind;
    public final ItinerarySettingFragment owner;

    
    public DatesObserver(ItinerarySettingFragment owner, int kind) { this.kind = kind; this.owner = owner; }

    
    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                final Trip trip = (Trip) obj;
                ItinerarySettingFragment fragment = owner;
                // Nothing happens once the fragment is unavailable, when the name field does not
                // exist yet, or for a null Trip.
                if (!TripHelper.isFragmentUnavailable(fragment) && fragment.tripNameField != null && trip != null) {
                    fragment.trip = trip;
                    fragment.tripNameField.setText(AppUtils.nonNullOr(trip.name, ""));

                    final ScheduleViewModel dateRangeViewModel = (ScheduleViewModel) TripHelper.getViewModelForActivity(ScheduleViewModel.class, fragment.getActivity());
                    // The flag is true only when the fragment has neither a start nor an end
                    // bound.
                    dateRangeViewModel.submitDates(trip.startDate, trip.endDate, fragment.tripStartDate == null && fragment.tripEndDate == null);
                    break;
                }
                return;
            }
            
            default: {
                final ScheduleRequest dateRangeRequest = (ScheduleRequest) obj;
                ItinerarySettingFragment fragment = owner;
                // Unbounded requests are ignored, so syncTask keeps the last bounded range.
                if (!TripHelper.isFragmentUnavailable(fragment) && dateRangeRequest.isBounded()) {
                    fragment.syncTask = dateRangeRequest;
                    break;
                }
                return;
            }
        }
    }
}
