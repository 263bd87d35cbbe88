package common;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;

import events.EventBus;

/**
 * An observer registered on the event bus of an activity; unregister removes it again.
 */
public final class Registration {
    public final LiveData liveData;
    public final Observer observer;

    private Registration(LiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    /** Observes the activity's EventBus with the activity as lifecycle owner. */
    public static Registration register(Observer observer, FragmentActivity activity) {
        EventBus bus = TripHelper.getViewModelForActivity(EventBus.class, activity);
        return new Registration(bus.liveData, bus.observeFromNow(activity, observer));
    }

    /** A null registration is ignored. */
    public static void unregister(Registration registration) {
        if (registration != null) {
            registration.liveData.removeObserver(registration.observer);
        }
    }
}
