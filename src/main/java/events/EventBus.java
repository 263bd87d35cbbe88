package events;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.event.EventMessage;
import app.support.TripHelper;
import data.live.GatedMutableLiveData;
import viewmodel.LiveDataHolder;

/**
 * The activity-scoped event bus: a view model whose live data carries the last EventMessage
 * posted by the activity's screens and dialogs; the screens observe it and act on the codes
 * they know.
 */
public final class EventBus extends LiveDataHolder {

    @Override
    public GatedMutableLiveData createLiveData() {
        return new GatedMutableLiveData();
    }

    /**
     * Observes the bus for as long as the owner's lifecycle allows; a message reaches only those that observe it when
     * it is sent, so the one already on the bus is not handed on. Returns the observer to remove.
     */
    @SuppressWarnings("unchecked")
    public Observer<Object> observeFromNow(LifecycleOwner owner, Observer observer) {
        LiveData<Object> bus = (LiveData<Object>) (Object) liveData;
        Object sent = bus.getValue();
        Observer<Object> fromNow = value -> {
            if (value != sent) ((Observer<Object>) observer).onChanged(value);
        };
        bus.observe(owner, fromNow);
        return fromNow;
    }

    /** Posts the message, from any thread. */
    public void post(EventMessage message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(message);
        } else {
            postValue(message);
        }
    }

    /** Posts a message with that code on the bus of the activity; nothing for an activity that is gone. */
    public static void post(int code, FragmentActivity activity) {
        if (TripHelper.isActivityUnavailable(activity)) {
            return;
        }
        TripHelper.getViewModelForActivity(EventBus.class, activity).post(new EventMessage(code));
    }

    public static void postEvent(int code, FragmentActivity activity) {
        post(code, activity);
    }
}
