package data.live;

import androidx.lifecycle.MutableLiveData;

import app.state4.RunStatus;

/**
 * Both postValue and setValue drop values while inactive, so neither entry point bypasses the gate.
 */
public class GatedMutableLiveData extends MutableLiveData implements RunStatus {
    public boolean active = true;

    @Override
    public final void onActive() {
        active = true;
    }

    @Override
    public final void onInactive() {
        active = false;
    }

    @Override
    public final void postValue(final Object object) {
        if (!active) return;
        super.postValue(object);
    }

    @Override
    public final boolean isRunning() {
        return active;
    }

    @Override
    public final void setValue(Object object) {
        if (!active) return;
        super.setValue(object);
    }

    /** Posts the value to the observers from any thread (dropped while not running, like postValue). */
    public final void publish(final Object value) {
        postValue(value);
    }

    /** Sets the value for the observers (dropped while not running, like setValue). */
    public final void update(final Object value) {
        setValue(value);
    }
}
