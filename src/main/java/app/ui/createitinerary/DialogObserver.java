/*
 * Observer for CreateItineraryDialog. Kind 0 stores each emitted Trip, and any other kind stores
 * bounded ScheduleRequests.
 */
package app.ui.createitinerary;

import androidx.lifecycle.Observer;

import app.schedule.ScheduleRequest;
import app.support.TripHelper;

import app.poi2.Trip;

public final class DialogObserver implements Observer {
    public final int kind;
    public final CreateItineraryDialog owner;

    
    public DialogObserver(CreateItineraryDialog owner, int kind) { this.kind = kind; this.owner = owner; }

    
    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                // Stored without checks, so a null value clears itinerary.
                owner.itinerary = (Trip) obj;
                break;
            }
            
            default: {
                final ScheduleRequest dateRangeRequest = (ScheduleRequest) obj;
                CreateItineraryDialog dialog = owner;
                // Updates are taken only while the dialog is available and only for bounded
                // ranges.
                if (!TripHelper.isFragmentUnavailable(dialog) && dateRangeRequest.isBounded()) {
                    dialog.selectedDates = dateRangeRequest;
                }
                break;
            }
            
        }
    }
}
