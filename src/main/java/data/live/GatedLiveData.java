package data.live;

import androidx.lifecycle.LiveData;

import app.state4.RunStatus;

/**
 * Base live data that drops posted values while it is not running.
 */
public abstract class GatedLiveData extends LiveData implements RunStatus {
    public boolean active = true;

    @Override
    public void onActive() {
        active = true;
    }

    @Override
    public void onInactive() {
        active = false;
    }

    @Override
    public final void setValue(final Object object) {
        // Values set while not running are dropped, not queued, so nothing replays them on
        // reactivation.
        if (!active) return;
        super.setValue(object);
    }

    @Override
    public final boolean isRunning() {
        return active;
    }

    /** Posts a value to the observers (same gate as setValue: dropped while not running). */
    public final void post(final Object value) {
        setValue(value);
    }
}
