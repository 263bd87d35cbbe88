/*
 * Routes LiveData values to an ItineraryActivity, with kind choosing how the value is read. Kind 0
 * treats it as an EventMessage and restarts the activity when it matches 84. Kind 1 replaces the
 * presenter with an incoming Trip of the same template kind. Any other kind reads a Boolean and
 * passes its negation to setBackPressedCallbackStatus.
 */
package itinerary2;

import androidx.lifecycle.Observer;

import app.event.EventMessage;
import app.poi2.Trip;

import com.velbevik.view.itinerary.ItineraryActivity;

public final class ItineraryActivityObserver implements Observer {
    public final int kind;
    public final ItineraryActivity activity;

    public ItineraryActivityObserver(ItineraryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        ItineraryActivity itineraryActivity = this.activity;
        switch (kind) {
            case 0: {
                EventMessage eventMessage = (EventMessage) o;
                int initMarker = ItineraryActivity.INIT_MARKER;
                // A finishing activity ignores the event, so no restart is requested while it is
                // being torn down.
                if (!itineraryActivity.isFinishing()) {
                    if (EventMessage.matches(eventMessage, 84)) {
                        itineraryActivity.restartActivity();
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                Trip trip = (Trip) o;
                if (Trip.sameTemplateKind(itineraryActivity.presenter, trip)) {
                    itineraryActivity.presenter = trip;
                    return;
                }
                return;
            }
            default: {
                Boolean bool = (Boolean) o;
                int initMarker = ItineraryActivity.INIT_MARKER;
                itineraryActivity.getClass();
                itineraryActivity.setBackPressedCallbackStatus(!bool.booleanValue());
                return;
            }
        }
    }
}
