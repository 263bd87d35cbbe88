package data.live;

import androidx.lifecycle.e0_2;

import app.state4.RunStatus;

/**
 * Base live data that drops posted values while it is not running.
 */
public abstract class GatedLiveData extends e0_2 implements RunStatus {
    public boolean active = true;

    @Override
    public void g() {
        active = true;
    }

    @Override
    public void h() {
        active = false;
    }

    @Override
    public final void l(final Object object) {
        // Values set while not running are dropped, not queued, so nothing replays them on
        // reactivation.
        if (!active) return;
        super.l(object);
    }

    @Override
    public final boolean isRunning() {
        return active;
    }

    /** Posts a value to the observers (same gate as l: dropped while not running). */
    public final void post(final Object value) {
        l(value);
    }
}
